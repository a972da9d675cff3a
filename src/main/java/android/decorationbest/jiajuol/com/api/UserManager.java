/*
 * Wraps UserApi calls for password and code-based login, fast login, verification codes, password
 * changes, fetching and updating the profile, logout, push-token removal and photo upload. Each
 * public method may add the stored user id or device token to the parameters before calling the
 * API. It subscribes on an I/O thread, delivers results on the main thread and keeps the result in
 * the subscription field inherited from BaseService. Most methods cancel the previous subscription
 * first, but uploadPhotos, fetchUserInfo, loginByCode and updatePassword do not. Only photo upload
 * builds multipart parts with device fields and a computed sign.
 */
package android.decorationbest.jiajuol.com.api;

import android.content.Context;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.LoginResult;
import android.decorationbest.jiajuol.com.bean.UploadPhotoBean;
import android.decorationbest.jiajuol.com.bean.UserInfo;
import android.decorationbest.jiajuol.com.utils.AppConfig;
import android.decorationbest.jiajuol.com.utils.AppInfoStore;
import android.decorationbest.jiajuol.com.utils.LoginUtil;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.UserIdConfig;
import android.net.Uri;
import android.text.TextUtils;

import com.raltetor.base.common.utils.EncryptUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserManager extends BaseService {
    private UserApi api;

    private static UserManager instance;

    /**
     * The context is used only by the call that creates the instance; later calls return the
     * existing one and ignore their argument.
     */
    public static UserManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager(context);
                }
            }
        }
        return instance;
    }

    private UserManager(Context context) {
        super(context);
        api = ServerApiManager.getInstance(context).getService(UserApi.class);
    }

    // Signs the sorted request parameters with an MD5 hash followed by the expiry time in seconds
    private String buildSignature(RequestParams map, String timestamp) {
        // Only non-null caller values are signed, each as one "key=value" string; a key whose
        // value is null is left out entirely.
        List<String> params = new ArrayList<String>();
        for (String key : map.keySet()) {
            if (map.get(key) != null)
                params.add(key + '=' + map.get(key));
        }

        // The device, app and session fields added from here mirror the parts buildParts sends.
        // The timestamp is the millisecond string that buildParts also sends as its own part.
        params.add("imei=" + AppConfig.imei);
        params.add("android_id=" + AppConfig.androidId);
        params.add("wlan_address=" + AppConfig.macAddress);
        params.add("timestamp=" + timestamp);

        params.add("app_identifier=" + AppConfig.appIdentifier);
        params.add("app_version=" + AppConfig.appVersion);
        params.add("app_server_version=" + AppConfig.appServerVersion);
        params.add("device_uuid=" + AppConfig.imei);
        params.add("device_model=" + AppConfig.deviceModel);
        params.add("system_name=" + AppConfig.systemName);
        params.add("system_version=" + AppConfig.systemVersion);

        params.add("os_name=" + AppConfig.osName);
        params.add("os_version=" + AppConfig.osVersion);
        params.add("net_type=" + AppConfig.netType);
        params.add("app_name=" + AppConfig.appName);

        // The user id is signed under UserIdConfig.wjUidKey only when logged in, and again as
        // admin_user_id whenever it is non-empty.
        if (LoginUtil.isLoggedIn(appContext))
            params.add(UserIdConfig.wjUidKey + "=" + LoginUtil.getUserId(appContext));

        params.add("android_mac_id=" + AppConfig.macAddress);

        if (!TextUtils.isEmpty(LoginUtil.getAppToken(appContext))) {
            params.add("token=" + LoginUtil.getAppToken(appContext));
        }
        if (!TextUtils.isEmpty(LoginUtil.getUserId(appContext))) {
            params.add("admin_user_id=" + LoginUtil.getUserId(appContext));
        }

        // Sorts whole "key=value" strings in natural String order, so entries fall in key order
        // (for example "app_name=x" before "imei=y"). The hash therefore does not depend on the
        // caller map's iteration order.
        Collections.sort(params, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });


        String authCode = "AUTH_CODE_PLACEHOLDER";
        // Expiry is server-adjusted time in whole seconds plus 15. For example, 10,000 ms plus an
        // offset of 2,000 ms gives 12 s, so expires is 27.
        long expires = ((System.currentTimeMillis() + AppConfig.serverTimeOffset) / 1000 + 15);
        // The hashed text is the auth code, the expiry and the sorted pairs joined with '&'.
        // Uri.decode runs over it first, so percent-escapes in any value are hashed in decoded
        // form.
        String paramsHash = EncryptUtil.encrypt(Uri.decode(authCode + '&' + expires + '&' + TextUtils.join("&", params)), "MD5");

        StringBuilder sb = new StringBuilder();
        // The sign is the hash characters at indices 12 to 19 (eight characters) followed by the
        // expiry digits. With expires 27, that is those eight characters plus "27".
        sb.append(paramsHash.substring(12, 20));
        sb.append(expires);

        return sb.toString();
    }

    private Map<String, RequestBody> buildParts(RequestParams params) {
        // Builds the text parts for a multipart upload in this order: device and app fields, then
        // the caller's values, then sign.
        Map<String, RequestBody> map = new HashMap<String, RequestBody>();

        map.put("imei", textPart(AppConfig.imei));
        map.put("android_id", textPart(AppConfig.androidId));
        map.put("wlan_address", textPart(AppConfig.macAddress));

        // This millisecond string is both sent as a part and passed to buildSignature, which
        // computes its own second-based expiry separately.
        String timestamp = String.valueOf(System.currentTimeMillis());
        map.put("timestamp", textPart(timestamp));

        map.put("app_identifier", textPart(AppConfig.appIdentifier));
        map.put("app_version", textPart(AppConfig.appVersion));
        map.put("app_server_version", textPart(AppConfig.appServerVersion));
        map.put("device_uuid", textPart(AppConfig.imei));
        map.put("device_model", textPart(AppConfig.deviceModel));
        map.put("system_name", textPart(AppConfig.systemName));
        map.put("system_version", textPart(AppConfig.systemVersion));

        map.put("os_name", textPart(AppConfig.osName));
        map.put("os_version", textPart(AppConfig.osVersion));
        map.put("net_type", textPart(AppConfig.netType));
        map.put("app_name", textPart(AppConfig.appName));

        // The session fields follow the same conditions as in buildSignature, so the parts and the
        // signed list hold the same optional keys.
        if (LoginUtil.isLoggedIn(appContext))
            map.put(UserIdConfig.wjUidKey, textPart(LoginUtil.getUserId(appContext)));

        map.put("android_mac_id", textPart(AppConfig.macAddress));

        if (!TextUtils.isEmpty(LoginUtil.getAppToken(appContext))) {
            map.put("token", textPart(LoginUtil.getAppToken(appContext)));
        }
        if (!TextUtils.isEmpty(LoginUtil.getUserId(appContext))) {
            map.put("admin_user_id", textPart(LoginUtil.getUserId(appContext)));
        }

        // Caller values are put after the defaults, so a caller key equal to a default name
        // replaces that part. Null values are skipped, as in buildSignature.
        for (String key : params.keySet()) {
            if (params.get(key) != null) {
                map.put(key, textPart(params.get(key)));
            }
        }

        // Sign is put last, so no caller key can replace it. It is computed from the caller params
        // and the device fields, not from this map.
        map.put("sign", textPart(buildSignature(params, timestamp)));

        return map;
    }

    /**
     * Every text field is sent with the media type multipart/form-data.
     */
    private RequestBody textPart(String str) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), str);
    }

    /**
     * The part's file name is the last path segment of filePath. The file's contents form the body
     * under the given form key.
     */
    private MultipartBody.Part filePart(String key, String filePath) {
        File file = new File(filePath);
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        return MultipartBody.Part.createFormData(key, file.getName(), body);
    }

    public void uploadPhotos(RequestParams params, String filePath, Observer<BaseResponse<List<UploadPhotoBean>>> subscriber) {
        // Sends the file under the form key "file". The previous request is not cancelled before
        // the subscription field is replaced.
        subscription = api.uploadPhoto(buildParts(params), filePart("file", filePath))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Network work and unsubscription run on the I/O scheduler, and the observer is called on the
     * Android main thread, as in the other calls here.
     */
    public void login(RequestParams params, Observer<BaseResponse<LoginResult>> subscriber) {
        cancelSubscription();
        // Writes device_token into the caller's params object itself, overwriting any earlier
        // device_token there.
        params.put("device_token", AppInfoStore.getDeviceToken(appContext.getApplicationContext()));
        subscription = api.login(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getTelCode(Map<String, String> params, Observer<BaseResponse> subscriber) {
        cancelSubscription();
        subscription = api.getTelCode(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    //获取用户信息
    public void fetchUserInfo(Observer<BaseResponse<UserInfo>> subscriber) {
        // Sends only admin_user_id, taken from the stored login state; no device token is added.
        Map<String, String> params = new HashMap<>();
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = api.getUserInfo(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void loginByCode(RequestParams params, Observer<BaseResponse<LoginResult>> subscriber) {
        // Unlike login and fastLogin, this adds no device_token and does not cancel a prior
        // request.
        subscription = api.loginByCode(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void findPassword(Map<String, String> params, Observer<BaseResponse> subscriber) {
        cancelSubscription();
        subscription = api.findPassword(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void logout(Observer<BaseResponse> subscriber) {
        cancelSubscription();

        // Logout and removePushToken send the same two fields, the current user id and the stored
        // device token, to different endpoints.
        Map<String, String> params = new HashMap<>();
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        params.put("device_token", AppInfoStore.getDeviceToken(appContext.getApplicationContext()));

        subscription = api.logout(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void fastLogin(RequestParams params, Observer<BaseResponse<LoginResult>> subscriber) {
        cancelSubscription();
        // Like login, this writes the stored device token into the caller's params before sending.
        params.put("device_token", AppInfoStore.getDeviceToken(appContext.getApplicationContext()));
        subscription = api.fastLogin(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void removePushToken(Observer<BaseResponse> subscriber) {
        cancelSubscription();

        Map<String, String> params = new HashMap<>();
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        params.put("device_token", AppInfoStore.getDeviceToken(appContext.getApplicationContext()));
        subscription = api.removePushToken(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void updatePassword(RequestParams params, Observer<BaseResponse> subscriber) {
        // Both keys are written into the caller's params. Here device_token takes the value of
        // LoginUtil.getAppToken, not the AppInfoStore device token that login uses.
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        params.put("device_token", LoginUtil.getAppToken(appContext));
        subscription = api.updatePassword(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void updateUserInfo(RequestParams params, Observer<BaseResponse<UserInfo>> subscriber) {
        cancelSubscription();
        // Overwrites any admin_user_id the caller set with the stored user id before sending.
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = api.updateUser(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
