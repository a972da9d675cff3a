/*
 * Part of the stand-in for the Baidu location and map SDKs (com.baidu.location, com.baidu.mapapi),
 * which can't be had here; not a class of those SDKs. It reads the device location the stand-ins
 * report from Java system properties:
 *   baidu.location.city        city name, e.g. 北京市
 *   baidu.location.cityCode    Baidu city id, e.g. 131
 *   baidu.location.latitude    latitude (bd09ll), e.g. 39.915
 *   baidu.location.longitude   longitude (bd09ll), e.g. 116.404
 *   baidu.location.address     street address
 * and, optional: baidu.location.province, .district, .street, .country, .countryCode, .radius
 * (accuracy in metres). Without latitude and longitude there is no fix. Values are read at each use.
 */
package com.baidu.location;

public final class LocationSetting {
    private LocationSetting() {
    }

    public static String get(String name) {
        return System.getProperty("baidu.location." + name);
    }

    public static boolean hasFix() {
        return !isEmpty(get("latitude")) && !isEmpty(get("longitude"));
    }

    public static double latitude() {
        return hasFix() ? Double.parseDouble(get("latitude")) : 0;
    }

    public static double longitude() {
        return hasFix() ? Double.parseDouble(get("longitude")) : 0;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }
}
