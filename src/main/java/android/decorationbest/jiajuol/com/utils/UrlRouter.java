package android.decorationbest.jiajuol.com.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.decorationbest.jiajuol.com.pages.WebViewActivity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

/**
 * Opens what the url of a server-configured tile names. An http(s) url opens in WebViewActivity.
 * "app://ScreenName?key=value" opens the app's screen of that simple class name, with each query
 * parameter as a string extra, e.g. "app://SupplierManagerActivity".
 */
public class UrlRouter {

    public static void openRoute(Context context, String url) {
        if (TextUtils.isEmpty(url)) return;
        if (URLUtil.isNetworkUrl(url)) {
            WebViewActivity.startActivity(context, url, "", "");
            return;
        }
        Uri uri = Uri.parse(url);
        String screen = "." + uri.getHost();
        try {
            ActivityInfo[] activities = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            if (activities != null) {
                for (ActivityInfo info : activities) {
                    if (info.name.endsWith(screen)) {
                        Intent intent = new Intent();
                        intent.setClassName(context, info.name);
                        for (String key : uri.getQueryParameterNames()) {
                            intent.putExtra(key, uri.getQueryParameter(key));
                        }
                        if (!(context instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent);
                        return;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("UrlRouter", e.toString());
        }
        Log.w("UrlRouter", "no screen for " + url);
    }
}
