/*
 * Part of the stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had here; not a
 * class of that SDK. It holds the places GeoCoder and PoiSearch answer with: the buildings in the
 * JSON file named by the system property "baidu.poi.file", a JSON array of objects with the keys
 * "name", "address", "city_name" (the names the stand-in backend's BuildingBean uses) and,
 * optional, "latitude" and "longitude"; a building without coordinates stands at the location set
 * for the stand-in (com.baidu.location.LocationSetting). No setting, no places. The file is read
 * at each search.
 */
package com.baidu.mapapi.search.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.LocationSetting;
import com.baidu.mapapi.model.LatLng;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public final class KnownPlaces {
    private KnownPlaces() {
    }

    public static List<PoiInfo> load() {
        List<PoiInfo> places = new ArrayList<>();
        String file = System.getProperty("baidu.poi.file");
        if (file == null || file.length() == 0) {
            return places;
        }
        JSONArray array;
        try {
            array = JSON.parseArray(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("baidu.poi.file " + file + ": " + e.getMessage(), e);
        }
        for (int i = 0; i < array.size(); i++) {
            JSONObject item = array.getJSONObject(i);
            PoiInfo place = new PoiInfo();
            place.name = item.getString("name");
            place.address = item.getString("address");
            place.city = item.getString("city_name");
            if (item.containsKey("latitude") && item.containsKey("longitude")) {
                place.location = new LatLng(item.getDoubleValue("latitude"), item.getDoubleValue("longitude"));
            } else {
                place.location = new LatLng(LocationSetting.latitude(), LocationSetting.longitude());
            }
            places.add(place);
        }
        return places;
    }

    /** Squared distance in degrees, enough to order places by nearness. */
    public static double distance(LatLng a, LatLng b) {
        double dLat = a.latitude - b.latitude;
        double dLng = a.longitude - b.longitude;
        return dLat * dLat + dLng * dLng;
    }
}
