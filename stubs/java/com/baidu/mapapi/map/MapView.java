/*
 * Stand-in for the Baidu map view (com.baidu.mapapi.map.MapView), which can't be had here: a plain
 * view (it draws no map) that owns a BaiduMap and hands it its touches.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private boolean zoomControlsShown = true;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        this.zoomControlsShown = show;
    }

    /** The stand-in holds no map resources: its lifecycle hooks have nothing to pause, resume or free. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        map.onTouch(event);
        return true;
    }
}
