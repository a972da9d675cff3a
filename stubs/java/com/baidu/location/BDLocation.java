/*
 * Stand-in for a Baidu location fix (com.baidu.location.BDLocation), which can't be had here.
 * LocationClient fills it from the settings read by LocationSetting; the getters are those the app
 * calls. getLocType is 161 for a fix made from the settings and 167 (the failure the app checks
 * for) when no latitude/longitude is set.
 */
package com.baidu.location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BDLocation {
    static final int TYPE_FIX = 161;
    static final int TYPE_SERVER_ERROR = 167;

    private final int locType;
    private final String time;
    private double latitude;
    private double longitude;
    private float radius;
    private String city;
    private String cityCode;
    private String province;
    private String district;
    private String street;
    private String country;
    private String countryCode;
    private String addrStr;

    BDLocation(int locType) {
        this.locType = locType;
        this.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    static BDLocation fromSetting() {
        if (!LocationSetting.hasFix()) {
            return new BDLocation(TYPE_SERVER_ERROR);
        }
        BDLocation location = new BDLocation(TYPE_FIX);
        location.latitude = LocationSetting.latitude();
        location.longitude = LocationSetting.longitude();
        String radius = LocationSetting.get("radius");
        // Unlike the SDK, which derives a fix from the device, this stub copies system properties;
        // a missing radius gives 0, and a non-numeric one throws NumberFormatException.
        location.radius = radius == null ? 0f : Float.parseFloat(radius);
        location.city = LocationSetting.get("city");
        location.cityCode = LocationSetting.get("cityCode");
        location.province = LocationSetting.get("province");
        location.district = LocationSetting.get("district");
        location.street = LocationSetting.get("street");
        location.country = LocationSetting.get("country");
        location.countryCode = LocationSetting.get("countryCode");
        location.addrStr = LocationSetting.get("address");
        return location;
    }

    public int getLocType() {
        return locType;
    }

    public String getTime() {
        return time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getProvince() {
        return province;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getAddrStr() {
        return addrStr;
    }

    @Override
    public String toString() {
        return "BDLocation{locType=" + locType + ", time=" + time + ", latitude=" + latitude + ", longitude=" + longitude
                + ", city=" + city + ", cityCode=" + cityCode + ", addr=" + addrStr + "}";
    }
}
