/*
 * When the version-check library delivers a response, logs the received URL, takes the download
 * address from the stored AppInfo when its app_url is non-empty or from a fixed default otherwise,
 * and shows the library's update dialog with fixed title and message text.
 */
package android.decorationbest.jiajuol.com.pages.update;

import android.content.Intent;
import android.decorationbest.jiajuol.com.bean.AppInfo;
import android.decorationbest.jiajuol.com.utils.AppInfoStore;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.allenliu.versionchecklib.core.AVersionService;

public class DemoService extends AVersionService {
    public DemoService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onResponses(AVersionService downloadService, String url) {
        Log.e("DemoService", url);
        AppInfo appInfo = AppInfoStore.getAppInfo(getApplicationContext());
        String appUrl="https://download.example/app/download/app-release.apk";
        // TextUtils.isEmpty treats null and an empty string alike, so both keep the default
        // address.
        if(!TextUtils.isEmpty(appInfo.getApp_url())){
            appUrl = appInfo.getApp_url();
        }
        showVersionDialog(appUrl, "您需要更新到最新版本才能使用", "新功能新体验，赶快更新吧！");
    }
}
