/*
 * Stand-in for the maker's analytics agent (com.jiajuol.analyticslib.AnalyzeAgent), which can't
 * be had here. It offers only the calls the app makes: page start/end, custom events, custom page
 * actions and the report URL. Each event is recorded to the log (tag "AnalyzeAgent") with its page
 * id, its data and, for a page end, the time since the last page start; nothing is sent, and the
 * URL given to setBaseUrl is only kept.
 */
package com.jiajuol.analyticslib;

import android.os.SystemClock;
import android.util.Log;

import com.jiajuol.analyticslib.bean.AnalyEventMap;

public class AnalyzeAgent {
    private static final String TAG = "AnalyzeAgent";
    private static AnalyzeAgent instance;

    private String baseUrl;
    private long pageStartTime;

    public static synchronized AnalyzeAgent getInstance() {
        if (instance == null) {
            instance = new AnalyzeAgent();
        }
        return instance;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        Log.i(TAG, "base url " + baseUrl + " (nothing is sent)");
    }

    public void onPageStart() {
        pageStartTime = SystemClock.elapsedRealtime();
    }

    public void onPageEnd(String pageId, AnalyEventMap data) {
        long duration = pageStartTime == 0 ? 0 : SystemClock.elapsedRealtime() - pageStartTime;
        Log.i(TAG, "page_end page=" + pageId + " duration_ms=" + duration + " data=" + data);
    }

    public void onCustomEvent(String eventId, String pageId, AnalyEventMap data) {
        Log.i(TAG, "event " + eventId + " page=" + pageId + " data=" + data);
    }

    public void onCustomPageAction(String pageId, String action) {
        Log.i(TAG, "page_action " + action + " page=" + pageId);
    }
}
