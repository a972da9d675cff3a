/*
 * Stand-in for the Baidu map SDK's geocoding result (com.baidu.mapapi.search.geocode), which can't
 * be had here. The app only asks for reverse geocoding, so none is ever made.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
