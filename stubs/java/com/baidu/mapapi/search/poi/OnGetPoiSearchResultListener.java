/*
 * Stand-in for the Baidu map SDK's place search listener (com.baidu.mapapi.search.poi), which
 * can't be had here: PoiSearch hands its results to it on the main thread.
 */
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);

    void onGetPoiIndoorResult(PoiIndoorResult result);
}
