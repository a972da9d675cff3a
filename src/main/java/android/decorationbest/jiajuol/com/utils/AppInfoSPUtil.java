/*
 * Persists app-level data in the private "appinfo_sp" preferences file: an AppInfo object as JSON,
 * the last open time, a device token and a version number, each under its own key. Every save
 * opens the file, writes one key and calls commit, so the value is on disk before the method
 * returns. Readers tolerate absent or unparsable data by returning defaults rather than null.
 * isLatestVersion reads the same AppInfo JSON that saveAppInfo writes and hands both version
 * strings, split on dots, to ComparisonV, so it can only report true after saveAppInfo has stored
 * an AppInfo that carries a version.
 */
package android.decorationbest.jiajuol.com.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.decorationbest.jiajuol.com.bean.AppInfo;

import com.raltetor.base.common.utils.JsonConverter;

public class AppInfoSPUtil {

    /**
     * Name of the single preferences file behind every method here; deleteAll clears it, dropping
     * AppInfo, open time, token and version together.
     */
    private static String APPINFO_SP = "appinfo_sp";
    private static String AD_KEY = "ad_key";
    private static String OPENTIME_KEY = "opentime_key";
    private static String DEVICETOKEN_KEY = "devicetoken_key";
    private static String APP_DICT_KEY = "app_dict_key";
    private static String APPINFO_KEY = "appinfo_key";
    private static final String APP_VERSION_KEY = "app_version_key";

    /**
     * Clears every key in "appinfo_sp"; commit blocks until the file is written.
     */
    public static void deleteAll(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * A null appInfo is ignored, leaving any earlier stored JSON in place rather than erasing it.
     */
    public static void saveAppInfo(Context context, AppInfo appInfo){
        if(appInfo != null){
            SharedPreferences sp = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(APPINFO_KEY, JsonConverter.toJsonString(appInfo));
            editor.commit();
        }
    }

    /**
     * Never returns null: a missing key passes null to the parser, and any parse exception is
     * swallowed, both ending in the fallback object below.
     */
    public static AppInfo getAppInfo(Context context){
        AppInfo appInfo = null;
        try {
            SharedPreferences sp = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE);
            appInfo = JsonConverter.parseObjectFromJsonString(sp.getString(APPINFO_KEY, null), AppInfo.class);
        }
        catch (Exception e){}
        if(appInfo == null){
            // The fallback AppInfo carries only a placeholder telephone value; every other field
            // keeps its default.
            appInfo = new AppInfo();
            appInfo.setApp_tel("10000000000");
        }
        return appInfo;
    }

    /**
     * A null time is skipped, so the previously stored time survives.
     */
    public static void saveAppOpenTime(Context context, Long time){
        if(time != null){
            SharedPreferences sp = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(OPENTIME_KEY, time);
            editor.commit();
        }
    }

    /**
     * Returns 0 when no time has been saved yet.
     */
    public static Long getAppOpenTime(Context context){
        SharedPreferences sp = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE);
        return sp.getLong(OPENTIME_KEY, 0L);
    }

    public static void saveDeviceToken(Context context, String deviceToken){
        if(deviceToken != null){
            SharedPreferences sp = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(DEVICETOKEN_KEY, deviceToken);
            editor.commit();
        }
    }

    /**
     * Returns an empty string, not null, when no token is stored or reading fails.
     */
    public static String getDeviceToken(Context context){
            String s = "";
        try {
            SharedPreferences sp = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE);
            s = sp.getString(DEVICETOKEN_KEY, "");
        }catch (Exception e){}
        return s;
    }

    /**
     * 保存当前应用最新版本App更新提醒使用
     */
    public static void saveAppVersion(Context context, int version) {
        SharedPreferences sp = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(APP_VERSION_KEY, version);
        editor.commit();
    }

    /**
     * Yields 0 when the key was never written and -1 only if reading the preferences throws, so
     * the two defaults are distinguishable.
     */
    public static int getAppVersion(Context context) {
        int appVersionKey = -1;
        try {
            SharedPreferences sp = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE);
            appVersionKey = sp.getInt(APP_VERSION_KEY, 0);
        } catch (Exception e) {
        }
        return appVersionKey;
    }

    /**
     * 获取当前应用最新版本App更新提醒使用
     */
    public static boolean isLatestVersion(Context context) {
        // Any failure leaves the result false: no stored AppInfo, a null version, or a non-numeric
        // segment. True means the stored app version compares higher than
        // AppConfig.versionName.
        boolean latestVersion = false;
        try {
            SharedPreferences sp = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE);
            AppInfo appInfo = JsonConverter.parseObjectFromJsonString(sp.getString(APPINFO_KEY, null), AppInfo.class);
            String[] str1 = appInfo.getApp_version().split("\\.");
            String[] str2 = AppConfig.versionName.split("\\.");
            latestVersion = ComparisonV(str1, str2);
        } catch (Exception e) {
        }
        return latestVersion;
    }

    /**
     * Compares dotted version segments numerically and returns true only when str1 is strictly
     * greater than str2; equal versions give false. Any non-numeric segment makes Integer.parseInt
     * throw, which isLatestVersion catches.
     */
    private static boolean ComparisonV(String[] str1, String[] str2) {
        // Same segment count: the first differing segment decides, e.g. 2.3.1 against 2.2.9
        // returns true at index 1; if all segments are equal the loop ends and the result is
        // false.
        if (str1.length == str2.length) {
            for (int i = 0; i < str1.length; i++) {
                if (Integer.parseInt(str1[i]) > Integer.parseInt(str2[i])) {
                    return true;
                } else if (Integer.parseInt(str1[i]) < Integer.parseInt(str2[i])) {
                    return false;
                } else if (Integer.parseInt(str1[i]) == Integer.parseInt(str2[i])) {
                    continue;
                }
            }
        } else {
            // str1 longer: a differing segment in the shared prefix decides as above; if the
            // prefix matches, any non-zero extra segment in str1 means newer, so 1.2.1 against 1.2
            // is true while 1.2.0 against 1.2 is false.
            if (str1.length > str2.length) {
                for (int i = 0; i < str2.length; i++) {
                    if (Integer.parseInt(str1[i]) > Integer.parseInt(str2[i])) {
                        return true;
                    } else if (Integer.parseInt(str1[i]) < Integer.parseInt(str2[i])) {
                        return false;
                    } else if (Integer.parseInt(str1[i]) == Integer.parseInt(str2[i])) {
                        if (i < str2.length - 1) {
                            continue;
                        } else {
                            if (i == str2.length - 1) {
                                // Walks the extra segments of str1; zeros are skipped, a zero in
                                // the last position returns false, and the first non-zero returns
                                // true.
                                for (int j = i + 1; j < str1.length; j++) {
                                    if (Integer.parseInt(str1[j]) == 0) {
                                        if (j == str1.length - 1) {
                                            return false;
                                        }
                                    } else
                                        return true;
                                }
                            }
                            continue;
                        }
                    }
                }
            } else {
                // str1 shorter: a differing segment in the shared prefix decides; if every shared
                // segment matches, the result is false, e.g. 1.2 against 1.2.5 gives false.
                for (int i = 0; i < str1.length; i++) {
                    if (Integer.parseInt(str1[i]) > Integer.parseInt(str2[i])) {
                        return true;
                    } else if (Integer.parseInt(str1[i]) < Integer.parseInt(str2[i])) {
                        return false;
                    } else if (Integer.parseInt(str1[i]) == Integer.parseInt(str2[i])) {
                        if (str1.length == 1) {
                            continue;
                        } else {
                            if (i == str1.length - 1) {
                                return false;
                            }
                            continue;
                        }
                    }
                }
            }
        }
        return false;
    }

}
