/*
 * Stand-in for the Baidu map SDK's place detail result (com.baidu.mapapi.search.poi), which can't
 * be had here. The app asks for no details, so none is ever made.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
