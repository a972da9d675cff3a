/*
 * Keeps one JSON string of failed events in a private SharedPreferences file. putData writes it,
 * getData parses it back into a list, and deleteAll wipes the file.
 */
package com.galnovel.data.analyze_lib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.galnovel.data.analyze_lib.bean.EventData;

import java.util.ArrayList;
import java.util.List;

public class SPUtilFailEvent {


    private static String LOGIN_TIME = "fail_event";
    private static String PLATFORM = "event";

    public static void deleteAll(Context context) {
        SharedPreferences.Editor sp = context.getSharedPreferences(LOGIN_TIME,
                Context.MODE_PRIVATE).edit();
        sp.clear();
        sp.commit();
    }

    public static List<EventData> getData(Context context) {
        List<EventData> eventDataList = new ArrayList<>();
        SharedPreferences sp = context.getSharedPreferences(LOGIN_TIME,
                Context.MODE_PRIVATE);
        // Reads the stored string, which is empty when nothing was saved, and parses it as an
        // array of EventData.
        return JSON.parseArray(sp.getString(PLATFORM, ""), EventData.class);
    }


    public static void putData(Context context, String s) {
        SharedPreferences.Editor sp = context.getSharedPreferences(LOGIN_TIME,
                Context.MODE_PRIVATE).edit();
        sp.putString(PLATFORM, s);
        // commit writes synchronously and blocks until the value is stored, unlike apply.
        sp.commit();
    }

}
