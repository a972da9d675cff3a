/*
 * Stand-in for the Baidu map SDK's map state change (com.baidu.mapapi.map.MapStatusUpdate), which
 * can't be had here: a new centre and/or a new zoom, made by MapStatusUpdateFactory.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
    final LatLng target;
    final Float zoom;

    MapStatusUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
