/*
 * Stand-in for the checking service of versionchecklib
 * (com.allenliu.versionchecklib.core.AVersionService), which can't be had here. The app's
 * DemoService extends it. Started by AllenChecker with the VersionParams, it asks the request URL
 * with an HTTP GET (OkHttp, on a worker thread). A successful answer (2xx) goes, as its body
 * text, to onResponses on the main thread, where the subclass decides; a failed request (no
 * network, as on this machine, or a non-2xx answer) means no update, and the service stops.
 * Setting: the system property "versioncheck.requestUrl", when set, is asked instead of the URL
 * the app gives (to point the check at the stand-in backend on loopback).
 * showVersionDialog starts the Activity set with setCustomDownloadActivityClass (new task), with
 * the String extras "downloadUrl", "title" and "updateMsg"; nothing is downloaded.
 */
package com.allenliu.versionchecklib.core;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class AVersionService extends Service {
    static final String VERSION_PARAMS_KEY = "VERSION_PARAMS_KEY";
    private static final String TAG = "AVersionService";

    private VersionParams params;

    public abstract void onResponses(AVersionService service, String response);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        params = intent == null ? null : (VersionParams) intent.getSerializableExtra(VERSION_PARAMS_KEY);
        if (params == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        String url = System.getProperty("versioncheck.requestUrl", params.requestUrl);
        final Handler main = new Handler(Looper.getMainLooper());
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(TAG, "no update: " + e);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        stopSelf();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final boolean ok = response.isSuccessful();
                final String body = response.body().string();
                response.close();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            onResponses(AVersionService.this, body);
                        } else {
                            Log.i(TAG, "no update: HTTP " + code);
                            stopSelf();
                        }
                    }
                });
            }
        });
        return START_NOT_STICKY;
    }

    public void showVersionDialog(String downloadUrl, String title, String updateMsg) {
        if (params != null && params.customDownloadActivityClass != null) {
            Intent intent = new Intent(this, params.customDownloadActivityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("downloadUrl", downloadUrl);
            intent.putExtra("title", title);
            intent.putExtra("updateMsg", updateMsg);
            startActivity(intent);
        }
        stopSelf();
    }
}
