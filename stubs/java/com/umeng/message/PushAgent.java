/*
 * Stand-in for Umeng push (com.umeng.message.PushAgent), which can't be had here.
 * It offers only the calls the app makes (AppBaseActivity: getInstance, onAppStart): one agent per
 * application, which counts the app starts it is told of and writes them to the log (tag
 * "PushAgent"). It registers with no push service, so no message ever arrives.
 */
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {
    private static PushAgent instance;

    private final Context context;
    private int appStarts;

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context.getApplicationContext());
        }
        return instance;
    }

    public void onAppStart() {
        appStarts++;
        Log.d("PushAgent", "onAppStart " + context.getPackageName() + " #" + appStarts);
    }
}
