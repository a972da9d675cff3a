/*
 * Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent), which can't be had here.
 * It offers only the calls the app makes (AppBaseActivity: onResume, onPause, onPageStart,
 * onPageEnd), writes each one to the log (tag "MobclickAgent") and sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context.getClass().getName());
    }

    public static void onPageStart(String pageName) {
        Log.d(TAG, "onPageStart " + pageName);
    }

    public static void onPageEnd(String pageName) {
        Log.d(TAG, "onPageEnd " + pageName);
    }
}
