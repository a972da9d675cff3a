/*
 * Shared base for the app's activities: onCreate may ask for phone-state permission, registers a
 * local broadcast receiver and reports the start to PushAgent. onResume and onPause report session
 * and page start and end to MobclickAgent, using the page name each subclass returns from
 * getPageId. onRequestPermissionsResult routes three request codes: the phone-state result fills
 * AppConfig.imei, code 2 opens the photo picker with count, and code 78 starts the camera. Codes 2
 * and 78 show a dialog that can open app settings when the permission is denied. The receiver
 * registered in onCreate is unregistered in onDestroy, so the two calls must stay paired.
 */
package android.decorationbest.jiajuol.com.pages;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.decorationbest.jiajuol.com.utils.AppConfig;
import android.decorationbest.jiajuol.com.utils.EditTextUtils;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.jaeger.library.StatusBarUtil;
import com.raltetor.base.common.pages.BaseActivity;
import com.raltetor.base.common.utils.CameraUtils;
import com.raltetor.base.common.utils.DeviceManager;
import com.raltetor.base.common.widget.AlertDialogUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import me.iwf.photopicker.PhotoPickerBuilder;

public abstract class AppBaseActivity extends BaseActivity {
    public static String TAG = "AppBaseActivity";
    /**
     * Page name sent to MobclickAgent in onResume and onPause; a null or empty value skips page
     * tracking, as GuideActivity does.
     */
    public abstract String getPageId();
    /**
     * Override to give touch handling its own page name; null or empty falls back to getPageId.
     */
    protected String getPageIdForTouchDown() {
        return null;
    }
    private static boolean isForeground;

    /**
     * An override returning "list_touch" wins here, while the default null makes this return
     * getPageId().
     */
    private String getTouchPageId() {
        if (TextUtils.isEmpty(getPageIdForTouchDown()))
            return getPageId();
        else
            return getPageIdForTouchDown();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initPermissionRequest();
        initBroadCastReceiver();

        // Runs on every creation of any subclass, not only on the first launch.
        PushAgent.getInstance(this).onAppStart();

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must pass the same receiver instance that initBroadCastReceiver registered, which is why
        // mToServiceReceiver is kept in a field.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mToServiceReceiver);
    }

    /**
     * Read when permission request code 2 is granted and passed into the PhotoPickerBuilder call
     * chain, so set it before making that request.
     */
    public int count;


    /**
     * Own request code for READ_PHONE_STATE, distinct from the literal codes 2 and 78 handled in
     * onRequestPermissionsResult.
     */
    private static final int READ_PHONE_STATE_REQUEST_CODE = 0x1111;

    /**
     * Only activities whose local class name contains StartUpAfterActivity ask, and only on API 23
     * or higher where runtime permissions exist; if the permission is already granted nothing is
     * requested.
     */
    private void initPermissionRequest() {
        if (getLocalClassName().contains("StartUpAfterActivity")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, getPackageName()) != PackageManager.PERMISSION_GRANTED){
                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},READ_PHONE_STATE_REQUEST_CODE);// 自定义常量,任意整型
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each branch checks only grantResults[0], so every code is treated as a single-permission
        // request.
        if (requestCode == READ_PHONE_STATE_REQUEST_CODE) {
            if (grantResults != null && grantResults.length > 0) {
                // On grant the IMEI is read and cached in AppConfig.imei; on denial the cached
                // value is left as it was.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    //授权成功之后，获取IMEI
                    AppConfig.imei = DeviceManager.getIMEI(getApplicationContext());
                }
            }
        }else if (requestCode == 2 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                PhotoPickerBuilder.builder().setPhotoCount(count).start(this);
            } else {
                AlertDialogUtil.AlertDialogBuilder alertDialogBuilder = new AlertDialogUtil.AlertDialogBuilder();
                alertDialogBuilder.setTitle("打开相册失败")
                        .setContent("您未开通存储权限，请在设备的\"设置-应用管理-权限设置\"中允许存储权限").showAlertDialog(this,new AlertDialogUtil.OnClickListener() {
                    @Override
                    public void onLeftButtonClickListener() {

                    }

                    @Override
                    public void onRightButtonClickListener() {
                        // The right button sends the user to this app's system settings so the
                        // permission can be granted by hand.
                        EditTextUtils.openAppSettings(AppBaseActivity.this);
                    }
                });
            }
        }else if (requestCode == 78 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED){
                // On grant for code 78 the camera is launched through CameraUtils with this
                // package name; on denial the same settings dialog pattern as code 2 is shown.
                CameraUtils.takePhoto(this,getPackageName());
            }else {
                AlertDialogUtil.AlertDialogBuilder alertDialogBuilder = new AlertDialogUtil.AlertDialogBuilder();
                alertDialogBuilder.setTitle("打开相机失败")
                        .setContent("您未开通读写相机权限，请在设备的\"设置-应用管理-权限设置\"中允许打开相机").showAlertDialog(this, new AlertDialogUtil.OnClickListener() {
                    @Override
                    public void onLeftButtonClickListener() {

                    }

                    @Override
                    public void onRightButtonClickListener() {
                        EditTextUtils.openAppSettings(AppBaseActivity.this);
                    }
                });
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

        // Page end is reported under the same condition as onPageStart in onResume, so each
        // reported start gets a matching end.
        if (!TextUtils.isEmpty(getPageId())) {
            MobclickAgent.onPageEnd(getPageId());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!TextUtils.isEmpty(getTouchPageId())) {
                }
                break;
        }
        // Touch events are always passed on to the superclass unchanged.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        if (!TextUtils.isEmpty(getPageId())) {
            MobclickAgent.onPageStart(getPageId());
        }
    }
    /**
     * Third argument to StatusBarUtil.setColor is 0 on API 23 and above and 50 below. Light mode
     * is set only when the resolved color equals Color.WHITE exactly, so a translucent white does
     * not trigger it.
     */
    public void setStatusBar(@ColorRes int color,@ColorRes int lightColor){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            StatusBarUtil.setColor(this, getResources().getColor(color), 0);
        }else{
            StatusBarUtil.setColor(this, getResources().getColor(color), 50);
        }
        if (Color.WHITE == getResources().getColor(color)) {
            StatusBarUtil.setLightMode(this);
        }
    }

    private void initBroadCastReceiver(){
        IntentFilter mServiceIntentFilter = new IntentFilter();
        // Action is the package name with wjapp_backapp appended and no separator. For example,
        // package com.example.app gives com.example.appwjapp_backapp, and onReceive compares
        // against the same concatenation.
        mServiceIntentFilter.addAction(getPackageName()+"wjapp_backapp");
        LocalBroadcastManager.getInstance(this).registerReceiver(mToServiceReceiver,mServiceIntentFilter);
    }

    private BroadcastReceiver mToServiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ((getPackageName()+"wjapp_backapp").equals(action)){
                // Every registered subclass receives this broadcast, but only activities whose
                // local class name contains FreeApplyWebViewActivity finish; the rest ignore it.
                if (getLocalClassName().contains("FreeApplyWebViewActivity")){
                    finish();
                }
            }
        }
    };
}
