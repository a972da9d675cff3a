/*
 * Wraps private-mode SharedPreferences. Each call opens the named file through the context and
 * reads or writes one key. Writes use commit, so they finish on the calling thread before the
 * method returns.
 */
package android.decorationbest.jiajuol.com.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes single values of a named SharedPreferences file, committing each write.
 */
public class PrefsUtil {

    private static SharedPreferences prefs(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static void putStringPref(Context context, String fileName, String key, String value) {
        prefs(context, fileName).edit().putString(key, value).commit();
    }

    public static String getStringPref(Context context, String fileName, String key) {
        // A missing key reads as "", never null, and JSON callers parse that empty string.
        return prefs(context, fileName).getString(key, "");
    }

    public static void putIntPref(Context context, String fileName, String key, int value) {
        prefs(context, fileName).edit().putInt(key, value).commit();
    }

    public static int getIntPref(Context context, String fileName, String key) {
        // A missing key reads as 0, so a stored 0 and no value look the same.
        return prefs(context, fileName).getInt(key, 0);
    }

    public static void putBooleanPref(Context context, String fileName, String key, boolean value) {
        prefs(context, fileName).edit().putBoolean(key, value).commit();
    }

    public static boolean getBooleanPref(Context context, String fileName, String key, boolean defValue) {
        return prefs(context, fileName).getBoolean(key, defValue);
    }

    /**
     * Suits flags that stay on until they are first stored as false.
     */
    public static boolean getBooleanDefaultTrue(Context context, String fileName, String key) {
        return getBooleanPref(context, fileName, key, true);
    }
}
