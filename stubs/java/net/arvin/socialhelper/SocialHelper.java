/*
 * Stand-in for SocialHelper (net.arvin.socialhelper), the WeChat/QQ/Weibo share library, which
 * can't be had here. It offers only the calls the app's share dialogs make. isWechatInstalled and
 * isQQInstalled ask the package manager whether that app is on the device; a share never reaches a
 * platform: it answers through the callback's socialError, "not installed" when the platform's app
 * is missing (as on this machine) and "share failed" otherwise. Each share is written to the log
 * (tag "SocialHelper"). Results and intents handed back to it carry nothing it waits for.
 */
package net.arvin.socialhelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import net.arvin.socialhelper.callback.SocialShareCallback;
import net.arvin.socialhelper.entities.ShareEntity;

public class SocialHelper {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String WEIBO_PACKAGE = "com.sina.weibo";

    public boolean isWechatInstalled(Context context) {
        return isInstalled(context, WECHAT_PACKAGE);
    }

    public boolean isQQInstalled(Context context) {
        return isInstalled(context, QQ_PACKAGE);
    }

    public void shareWX(Activity activity, SocialShareCallback callback, ShareEntity entity) {
        share(activity, callback, entity, WECHAT_PACKAGE, "未安装微信");
    }

    public void shareQQ(Activity activity, SocialShareCallback callback, ShareEntity entity) {
        share(activity, callback, entity, QQ_PACKAGE, "未安装QQ");
    }

    public void shareWB(Activity activity, SocialShareCallback callback, ShareEntity entity) {
        share(activity, callback, entity, WEIBO_PACKAGE, "未安装微博");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    private void share(Activity activity, SocialShareCallback callback, ShareEntity entity, String appPackage, String notInstalled) {
        Log.i("SocialHelper", "share " + entity);
        // "分享失败": share failed; "未安装…": … is not installed.
        callback.socialError(isInstalled(activity, appPackage) ? "分享失败" : notInstalled);
    }

    private static boolean isInstalled(Context context, String appPackage) {
        try {
            context.getPackageManager().getPackageInfo(appPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
