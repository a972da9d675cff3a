/*
 * Stand-in for the entry point of versionchecklib
 * (com.allenliu.versionchecklib.core.AllenChecker), which can't be had here. startVersionCheck
 * starts the AVersionService subclass named in the params (the app's DemoService), handing it the
 * params; that service asks the URL.
 */
package com.allenliu.versionchecklib.core;

import android.content.Context;
import android.content.Intent;

public class AllenChecker {
    public static void startVersionCheck(Context context, VersionParams params) {
        Intent intent = new Intent(context, params.service);
        intent.putExtra(AVersionService.VERSION_PARAMS_KEY, params);
        context.startService(intent);
    }
}
