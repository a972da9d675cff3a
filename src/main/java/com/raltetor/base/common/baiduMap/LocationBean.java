/*
 * Plain holder of one location fix. Every value is kept as a String, coordinates included, so a
 * caller that needs numbers must parse latitude and lontitude itself.
 */
package com.raltetor.base.common.baiduMap;

/**
 * One location fix as the app keeps it: coordinates as text and the address parts.
 */
public class LocationBean {

    private String time;
    /**
     * Kept as given: no setter checks that the text is a number or in range, and an unset value
     * stays null.
     */
    private String latitude;
    private String lontitude;
    private String city;
    /**
     * Codes are stored beside the names, and the setters do not check that a code matches its
     * name.
     */
    private String cityCode;
    private String country;
    private String countryCode;
    private String district;
    /**
     * The whole address line, kept apart from the parts below it; nothing builds it from them.
     */
    private String addr;
    private String province;
    private String street;

    public void setTime(String time) {
        this.time = time;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLontitude() {
        return lontitude;
    }

    public void setLontitude(String lontitude) {
        this.lontitude = lontitude;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setStreet(String street) {
        this.street = street;
    }
}
