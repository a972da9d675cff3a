/*
 * Stand-in for the Baidu map SDK's geocoder listener (com.baidu.mapapi.search.geocode), which
 * can't be had here: GeoCoder hands its results to it on the main thread.
 */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
