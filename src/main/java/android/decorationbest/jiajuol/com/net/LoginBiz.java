/*
 * Runs the account requests (phone code, login, registration, logout, password and profile
 * changes, image upload) through a LoginApi proxy from the shared ServerApiManager. Several
 * methods add fields they can read themselves, such as the user id from LoginUtil or the device
 * token from AppInfoSPUtil, before the call. Every call runs on an RxJava IO thread and delivers
 * its BaseResponse to the caller's Observer on the Android main thread. Each call stores its
 * Subscription in the inherited subscription field, so the instance tracks only the latest
 * request. Uploads build their multipart fields and a signature here, with getPartMap and getSign
 * kept in step over the same field set.
 */
package android.decorationbest.jiajuol.com.net;

import android.content.Context;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.LoginResult;
import android.decorationbest.jiajuol.com.bean.UploadPhotoBean;
import android.decorationbest.jiajuol.com.bean.UserInfo;
import android.decorationbest.jiajuol.com.utils.AppInfoSPUtil;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.LoginUtil;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.RunTimeConstant;
import android.net.Uri;
import android.support.annotation.NonNull;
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

public class LoginBiz extends BaseBiz {
    /**
     * Lazily created shared instance; volatile so the double-checked locking in getInstance
     * publishes a fully built object to other threads.
     */
    private static volatile LoginBiz singleton;
    private LoginApi loginApi;

    private LoginBiz(Context base) {
        super(base);
        // The proxy is fetched once; if ServerApiManager is reset later, this instance keeps the
        // proxy it got here.
        loginApi = ServerApiManager.getInstance(base).getApi(LoginApi.class);
    }

    /**
     * Only the first caller's context builds the instance; contexts passed on later calls are
     * ignored.
     */
    public static LoginBiz getInstance(Context context) {
        if (singleton == null) {
            synchronized (LoginBiz.class) {
                if (singleton == null) {
                    singleton = new LoginBiz(context);
                }
            }
        }

        return singleton;
    }

    /**
     * 登录时获取手机验证码
     *
     * @param params
     * @param responseObserver
     */
    public void getTelCode(Map<String, String> params, Observer<BaseResponse> responseObserver) {
        this.unsubscribe();
        // Network work and unsubscription run on the IO scheduler and observer callbacks arrive on
        // the main thread; every request in this class uses this same chain.
        subscription = loginApi.getTelcode(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(responseObserver);
    }

    /**
     * 获取用户基本信息
     *
     * @param responseObserver
     */
    public void getUserInfo(Observer<BaseResponse<UserInfo>> responseObserver) {
        // No unsubscribe() precedes this request, unlike getTelCode; the stored subscription is
        // simply replaced.
        Map<String, String> params = new HashMap<>();
        params.put("admin_user_id", LoginUtil.getUserId(context));
        subscription = loginApi.getUserInfo(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(responseObserver);

    }

    /**
     * 普通对内登录
     *
     * @param params
     * @param responseObserver
     */
    public void doNormalLogin(RequestParams params, Observer<BaseResponse<LoginResult>> responseObserver) {
        // Writes into the caller's RequestParams, so that object is changed and any device_token
        // it already held is overwritten.
        params.put("device_token", AppInfoSPUtil.getDeviceToken(context.getApplicationContext()));
        subscription = loginApi.doNormalLogin(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(responseObserver);
    }

    /**
     * 普通对内注册
     *
     * @param params
     * @param responseObserver
     */
    public void doRegister(RequestParams params, Observer<BaseResponse<LoginResult>> responseObserver) {
        // The caller's params are sent unchanged; no user id or device token is added.
        subscription = loginApi.doRegister(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(responseObserver);
    }

    /**
     * 一键对内注册
     *
     * @param params
     * @param responseObserver
     */
    public void doFastRegister(RequestParams params, Observer<BaseResponse<LoginResult>> responseObserver) {
        // Same as doRegister: the params go out exactly as the caller built them.
        subscription = loginApi.doFastRegister(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(responseObserver);
    }

    /**
     * 一键登录
     *
     * @param params
     * @param responseObserver
     */
    public void doFastLogin(RequestParams params, Observer<BaseResponse<LoginResult>> responseObserver) {
        this.unsubscribe();
        // Same device-token stamping as doNormalLogin, but here unsubscribe() runs first.
        params.put("device_token", AppInfoSPUtil.getDeviceToken(context.getApplicationContext()));
        subscription = loginApi.doFastLogin(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(responseObserver);
    }

    /**
     * 退出登录
     *
     * @param responseObserver
     */
    public void userLogout(Observer<BaseResponse> responseObserver) {
        this.unsubscribe();
        Map<String, String> params = new HashMap<>();
        // Both logout variants send the same two fields, user id and device token, and differ only
        // in the LoginApi endpoint they call.
        params.put("admin_user_id", LoginUtil.getUserId(context));
        params.put("device_token", AppInfoSPUtil.getDeviceToken(context.getApplicationContext()));
        subscription = loginApi.logout(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(responseObserver);
    }

    /**
     * 退出登录
     * 挤出退出
     *
     * @param responseObserver
     */
    public void userLogoutPushOut(Observer<BaseResponse> responseObserver) {
        this.unsubscribe();
        Map<String, String> params = new HashMap<>();
        params.put("admin_user_id", LoginUtil.getUserId(context));
        params.put("device_token", AppInfoSPUtil.getDeviceToken(context.getApplicationContext()));
        subscription = loginApi.logoutPushOut(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(responseObserver);
    }

    /**
     * 对内端找回密码
     *
     * @param params
     * @param responseObserver
     */
    public void doFindPwd(Map<String, String> params, Observer<BaseResponse> responseObserver) {
        // The caller's map is sent as is.
        this.unsubscribe();
        subscription = loginApi.doFindPwd(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(responseObserver);
    }

    /**
     * 对内端设置密码
     *
     * @param params
     * @param responseObserver
     */
    public void doResetPwd(RequestParams params, Observer<BaseResponse> responseObserver) {
        params.put("admin_user_id", LoginUtil.getUserId(context));
        // Here device_token carries the value of LoginUtil.getAppToken, not the AppInfoSPUtil
        // device token used by the login and logout calls.
        params.put("device_token", LoginUtil.getAppToken(context));
        subscription = loginApi.doResetPwd(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(responseObserver);
    }

    /**
     * 更新用户信息 （昵称、头像、性别）
     *
     * @param params
     * @param responseObserver
     */
    public void updateUserInfo(RequestParams params, Observer<BaseResponse<UserInfo>> responseObserver) {
        this.unsubscribe();
        // The stored user id overwrites any admin_user_id the caller put in params.
        params.put("admin_user_id", LoginUtil.getUserId(context));
        subscription = loginApi.updateUserInfo(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(responseObserver);
    }

    /**
     * 上传文件
     *
     * @param params
     * @param path
     * @param responseObserver
     */
    public void uploadImg(RequestParams params, String path, Observer<BaseResponse<List<UploadPhotoBean>>> responseObserver) {
        // Unlike the other requests, the common device fields and the sign are built in this class
        // as multipart parts, and the file goes in a part named "file".
        subscription = loginApi.uploadImg(getPartMap(params), prepareFilePart("file", path)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(responseObserver);
    }

    /**
     * Media type given to every text part and to the file part.
     */
    public static final String MULTIPART_FORM_DATA = "multipart/form-data";

    /**
     * Builds one text part per field: device and app fields from RunTimeConstant, then user and
     * token fields when present, then each non-null param, which replaces a common field of the
     * same key because HashMap.put overwrites. The sign is added last from the same params and
     * timestamp, so getSign must list the same fields under the same conditions or the sign stops
     * covering exactly what is sent.
     */
    private Map<String, RequestBody> getPartMap(RequestParams params) {
        Map<String, RequestBody> commonMap = new HashMap<>();
        commonMap.put("imei", createPartFromString(RunTimeConstant.DEVICE_IMEI));
        commonMap.put("android_id", createPartFromString(RunTimeConstant.DEVICE_ANDROIDID));
        commonMap.put("wlan_address", createPartFromString(RunTimeConstant.ANDROID_MAC_ID));
        // Read once and handed to getSign, so the sent timestamp and the signed one are the same
        // string.
        String timestamp = String.valueOf(System.currentTimeMillis());
        commonMap.put("timestamp", createPartFromString(timestamp));
        commonMap.put("app_identifier", createPartFromString(RunTimeConstant.APP_IDENTIFIER));
        commonMap.put("app_version", createPartFromString(RunTimeConstant.APP_VERSION));
        commonMap.put("app_server_version", createPartFromString(RunTimeConstant.SERVER_VERSION));
        commonMap.put("device_uuid", createPartFromString(RunTimeConstant.DEVICE_IMEI));
        commonMap.put("device_model", createPartFromString(RunTimeConstant.DEVICE_MODEL));
        commonMap.put("system_name", createPartFromString(RunTimeConstant.ROM_NAME));
        commonMap.put("system_version", createPartFromString(RunTimeConstant.ROM_VERSION));
        commonMap.put("os_name", createPartFromString(RunTimeConstant.MAC_OS));
        commonMap.put("os_version", createPartFromString(RunTimeConstant.MAC_OS_V));
        commonMap.put("net_type", createPartFromString(RunTimeConstant.NET_TYPE));
        commonMap.put("app_name", createPartFromString(RunTimeConstant.APP_NAME));
        // WJ_UID needs LoginUtil to report a login, while admin_user_id below only needs a
        // non-empty user id; getSign repeats both checks.
        if (LoginUtil.isLoggedIn(context)) {
            commonMap.put(Constants.WJ_UID, createPartFromString(LoginUtil.getUserId(context)));
        }
        commonMap.put("android_mac_id", createPartFromString(RunTimeConstant.ANDROID_MAC_ID));
        if (!TextUtils.isEmpty(LoginUtil.getAppToken(context))) {
            commonMap.put("token", createPartFromString(LoginUtil.getAppToken(context)));
        }
        if (!TextUtils.isEmpty(LoginUtil.getUserId(context))) {
            commonMap.put("admin_user_id", createPartFromString(LoginUtil.getUserId(context)));
        }
        // Null values are skipped, so a null param neither sends a part nor displaces a common
        // field.
        for (String key : (params).keySet()) {
            if (params.get(key) != null) {
                commonMap.put(key, createPartFromString(params.get(key)));
            }
        }
        // Put last, so a caller's own "sign" entry is replaced.
        commonMap.put("sign", createPartFromString(getSign(params, timestamp)));
        return commonMap;
    }

    /**
     * Wraps a plain string as a request body tagged multipart/form-data.
     */
    @NonNull
    private RequestBody createPartFromString(String descriptionString) {
        return RequestBody.create(
                MediaType.parse(MULTIPART_FORM_DATA), descriptionString);
    }

    /**
     * Builds the file part from a path without checking that the file exists; the sent filename is
     * File.getName(), e.g. /sdcard/a/b.jpg gives b.jpg.
     */
    @NonNull
    private MultipartBody.Part prepareFilePart(String partName, String strUri) {
        File file = new File(strUri);

        // create RequestBody instance from file
        RequestBody requestFile =
                RequestBody.create(
                        MediaType.parse(MULTIPART_FORM_DATA),
                        file);

        // MultipartBody.Part is used to send also the actual file name
        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }

    /**
     * Collects "key=value" strings for the fields getPartMap sends, lets each non-null param
     * replace a same-key entry, sorts them, MD5-hashes a fixed prefix, an expiry and the joined
     * list, and returns eight digest characters followed by the expiry.
     */
    private String getSign(RequestParams params, String timestamp) {
        List<String> arrayList = new ArrayList<>();
        arrayList.add("imei=" + RunTimeConstant.DEVICE_IMEI);
        arrayList.add("android_id=" + RunTimeConstant.DEVICE_ANDROIDID);
        arrayList.add("wlan_address=" + RunTimeConstant.ANDROID_MAC_ID);
        arrayList.add("timestamp=" + timestamp);
        arrayList.add("app_identifier=" + RunTimeConstant.APP_IDENTIFIER);
        arrayList.add("app_version=" + RunTimeConstant.APP_VERSION);
        arrayList.add("app_server_version=" + RunTimeConstant.SERVER_VERSION);
        arrayList.add("device_uuid=" + RunTimeConstant.DEVICE_IMEI);
        arrayList.add("device_model=" + RunTimeConstant.DEVICE_MODEL);
        arrayList.add("system_name=" + RunTimeConstant.ROM_NAME);
        arrayList.add("system_version=" + RunTimeConstant.ROM_VERSION);
        arrayList.add("os_name=" + RunTimeConstant.MAC_OS);
        arrayList.add("os_version=" + RunTimeConstant.MAC_OS_V);
        arrayList.add("net_type=" + RunTimeConstant.NET_TYPE);
        arrayList.add("app_name=" + RunTimeConstant.APP_NAME);
        if (LoginUtil.isLoggedIn(context)) {
            arrayList.add(Constants.WJ_UID + "=" + LoginUtil.getUserId(context));
        }
        arrayList.add("android_mac_id=" + RunTimeConstant.ANDROID_MAC_ID);
        if (!TextUtils.isEmpty(LoginUtil.getAppToken(context))) {
            arrayList.add("token=" + LoginUtil.getAppToken(context));
        }
        if (!TextUtils.isEmpty(LoginUtil.getUserId(context))) {
            arrayList.add("admin_user_id=" + LoginUtil.getUserId(context));
        }
        for (String key : (params).keySet()) {
            if (params.get(key) != null) {
                // Removes every existing entry for this key before appending the param, so each
                // key appears once with the caller's value; matching on key plus "=" keeps key os
                // from removing os_name=..., and walking backwards keeps indexes valid while
                // removing.
                for (int i = arrayList.size() - 1; i >= 0; i--) {
                    if (arrayList.get(i).startsWith(key + "=")) {
                        arrayList.remove(i);
                    }
                }
                arrayList.add(key + "=" + params.get(key));
            }
        }
        // Sorting whole "key=value" strings with String.compareTo makes the result independent of
        // insertion order; e.g. app_server_version=... sorts before app_version=... because 's' <
        // 'v'.
        Collections.sort(arrayList, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });

        // expiry in seconds: server-synchronized time plus 15 seconds
        long newTs = (System.currentTimeMillis() + RunTimeConstant.SYNCH_TIMESTAMP) / 1000 + 15;
        // newTs is recomputed in seconds with the server offset, so it differs from the
        // millisecond timestamp field. Example: a clock of 10,000 ms and SYNCH_TIMESTAMP of 2,500
        // gives 12,500 / 1000 = 12 by integer division, plus 15 = 27, so the string is the prefix,
        // then &27&, then the sorted pairs joined by &.
        String str = "YOUR_SIGN_SECRET" + "&" + newTs + "&" + TextUtils.join("&", arrayList);

        // Uri.decode turns any percent-escapes in the values back into raw characters before
        // hashing.
        final String encode = EncryptUtil.encrypt(Uri.decode(str), "MD5");
        // Keeps characters 12 through 19 of the digest and appends newTs as plain digits, e.g.
        // with newTs 27 the result is those eight characters followed by "27".
        return encode.substring(12, 20) + newTs;
    }
}
