/*
 * Stand-in for the Baidu map geocoder (com.baidu.mapapi.search.geocode.GeoCoder), which can't be
 * had here. reverseGeoCode answers, on the main thread, from the location set for the stand-in
 * (com.baidu.location.LocationSetting): the address setting, the point asked for, and the known
 * buildings (KnownPlaces) in the city setting (all of them when no city is set), nearest first.
 * With neither an address nor a building the answer is RESULT_NOT_FOUND. Nothing is delivered
 * after destroy().
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationSetting;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.KnownPlaces;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GeoCoder {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void reverseGeoCode(ReverseGeoCodeOption option) {
        final LatLng point = option.location;
        String city = LocationSetting.get("city");
        List<PoiInfo> nearby = new ArrayList<>();
        for (PoiInfo place : KnownPlaces.load()) {
            if (city == null || city.equals(place.city)) {
                nearby.add(place);
            }
        }
        Collections.sort(nearby, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(KnownPlaces.distance(a.location, point), KnownPlaces.distance(b.location, point));
            }
        });
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.address = LocationSetting.get("address");
        result.location = point;
        result.poiList = nearby;
        if ((result.address == null || result.address.length() == 0) && nearby.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
