/*
 * Stand-in for the Baidu map SDK's place search result (com.baidu.mapapi.search.poi.PoiResult),
 * which can't be had here: the places found (null when none) and the other cities they lie in.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
    List<PoiInfo> allPoi;
    List<String> suggestCityList;

    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }

    public List<String> getSuggestCityList() {
        return suggestCityList;
    }
}
