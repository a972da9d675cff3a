/*
 * Holds static values that request code reads: the API base URL and the device, app and network
 * descriptors. init fills them from a system property, string resources, the build constants, the
 * Build fields and the connectivity service. Until init runs, every String field is null. init
 * overwrites each field it sets except imei, so calling it again refreshes them.
 */
package android.decorationbest.jiajuol.com.utils;

import android.content.Context;
import android.decorationbest.jiajuol.com.BuildConfig;
import android.decorationbest.jiajuol.com.R;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Values the app reads at run time: the API base URL and the device/app fields every request
 * carries. init fills them once at start.
 */
public class AppConfig {
    /** System property that overrides the api_base_url string resource. */
    public static final String API_BASE_URL_PROPERTY = "app.apiBaseUrl";

    /**
     * Comes from the api_base_url resource unless the system property is set. An empty property
     * counts as absent.
     */
    public static String apiBaseUrl;
    public static String imei;
    public static String androidId;
    public static String wifiMac;
    public static String macAddress;
    public static String channel;
    public static String appIdentifier;
    public static String buildCode;
    public static String appServerVersion;
    public static String versionName;
    public static String appVersion;
    public static String deviceModel;
    public static String romName;
    public static String romVersion;
    public static String systemName;
    public static String systemVersion;
    public static String platform;
    public static String osName;
    public static String osVersion;
    public static String netType;
    public static String appName;
    /**
     * init leaves this and isCompanyInfoPrompted at their Java defaults, 0 and false.
     */
    public static long serverTimeOffset;
    public static boolean isCompanyInfoPrompted;

    public static void init(Context context) {
        String url = System.getProperty(API_BASE_URL_PROPERTY);
        apiBaseUrl = TextUtils.isEmpty(url) ? context.getString(R.string.api_base_url) : url;
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can come back null, and "" is stored instead, so the field stays non-null.
        androidId = id != null ? id : "";
        // imei is only defaulted, so a value assigned before init survives it.
        if (imei == null) imei = "";
        // Both MAC fields are always blank after init.
        wifiMac = "";
        macAddress = "";
        // channel and appIdentifier both hold the flavor name. buildCode and appServerVersion both
        // hold the version code as text, so code 42 gives "42".
        channel = BuildConfig.FLAVOR;
        appIdentifier = BuildConfig.FLAVOR;
        buildCode = String.valueOf(BuildConfig.VERSION_CODE);
        appServerVersion = buildCode;
        versionName = BuildConfig.VERSION_NAME;
        appVersion = BuildConfig.VERSION_NAME;
        // String.valueOf turns a null Build field into the text "null", not a null field.
        deviceModel = String.valueOf(Build.MODEL);
        romName = String.valueOf(Build.MANUFACTURER);
        romVersion = String.valueOf(Build.DISPLAY);
        systemName = "android";
        systemVersion = String.valueOf(Build.VERSION.RELEASE);
        platform = "android";
        osName = "android";
        osVersion = systemVersion;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service or no active network, netType is "". Otherwise it is the
        // active network's type name as read at this call.
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        netType = info != null ? info.getTypeName() : "";
        appName = context.getString(R.string.app_name);
    }
}
