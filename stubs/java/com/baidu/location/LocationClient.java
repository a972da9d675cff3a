/*
 * Stand-in for the Baidu location client (com.baidu.location.LocationClient), which can't be had
 * here. Each start() makes one fix from the settings (see LocationSetting) and hands it, on the
 * main thread, to every registered listener unless stop() came first. Besides the calls the app
 * makes (constructor, registerNotifyLocationListener, setLocOption, start, stop) it offers
 * registerLocationListener and unRegisterLocationListener for the app's LocationService wrapper.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void registerNotifyLocationListener(BDLocationListener listener) {
        registerLocationListener(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = BDLocation.fromSetting();
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
