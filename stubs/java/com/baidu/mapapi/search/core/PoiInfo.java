/*
 * Stand-in for the Baidu map SDK's place (com.baidu.mapapi.search.core.PoiInfo), which can't be
 * had here: name, address and location, which the app reads and writes, and the city, by which
 * the stand-in searches filter.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String address;
    public String city;
    public LatLng location;
}
