/*
 * Stand-in for the Baidu map controller (com.baidu.mapapi.map.BaiduMap), which can't be had here.
 * It keeps the map's state for its MapView: the centre and zoom (the centre starts at the location
 * set for the stand-in, see com.baidu.location.LocationSetting), the markers added since the last
 * clear(), the "my location" data, and the touch listener, to which the view hands its touches.
 * Nothing is drawn; animated and direct changes apply at once.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.MotionEvent;

import com.baidu.location.LocationSetting;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private final MapView mapView;
    private final List<MarkerOptions> markers = new ArrayList<>();
    private LatLng target = new LatLng(LocationSetting.latitude(), LocationSetting.longitude());
    private float zoom = 12.0f;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private OnMapTouchListener onMapTouchListener;

    public interface OnMapTouchListener {
        void onTouch(MotionEvent motionEvent);
    }

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public MapStatus getMapStatus() {
        return new MapStatus(target, new Point(mapView.getWidth() / 2, mapView.getHeight() / 2), zoom);
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.target != null) {
            target = update.target;
        }
        if (update.zoom != null) {
            zoom = update.zoom;
        }
    }

    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        this.onMapTouchListener = listener;
    }

    void onTouch(MotionEvent motionEvent) {
        if (onMapTouchListener != null) {
            onMapTouchListener.onTouch(motionEvent);
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        this.myLocationData = data;
    }

    public void addOverlay(MarkerOptions options) {
        markers.add(options);
    }

    public void clear() {
        markers.clear();
    }
}
