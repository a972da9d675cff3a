/*
 * Stand-in for the Baidu map place search (com.baidu.mapapi.search.poi.PoiSearch), which can't be
 * had here. searchInCity answers, on the main thread, with the known buildings (KnownPlaces) whose
 * name or address holds the keyword, at most pageCapacity of them: those in the asked city first,
 * then, unless cityLimit is set, those elsewhere. The cities of matches elsewhere are the suggested
 * ones. With none found, the result is RESULT_NOT_FOUND with no list. Nothing is delivered after
 * destroy().
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.KnownPlaces;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public void searchInCity(PoiCitySearchOption option) {
        List<PoiInfo> inCity = new ArrayList<>();
        List<PoiInfo> elsewhere = new ArrayList<>();
        List<String> otherCities = new ArrayList<>();
        for (PoiInfo place : KnownPlaces.load()) {
            if (!contains(place.name, option.keyword) && !contains(place.address, option.keyword)) {
                continue;
            }
            if (option.city != null && option.city.equals(place.city)) {
                inCity.add(place);
                continue;
            }
            if (!option.cityLimit) {
                elsewhere.add(place);
            }
            if (place.city != null && !otherCities.contains(place.city)) {
                otherCities.add(place.city);
            }
        }
        List<PoiInfo> found = new ArrayList<>(inCity);
        found.addAll(elsewhere);
        final PoiResult result = new PoiResult();
        if (found.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.allPoi = found.size() > option.pageCapacity ? new ArrayList<>(found.subList(0, option.pageCapacity)) : found;
            result.suggestCityList = otherCities;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }

    private static boolean contains(String text, String keyword) {
        return text != null && keyword != null && text.contains(keyword);
    }
}
