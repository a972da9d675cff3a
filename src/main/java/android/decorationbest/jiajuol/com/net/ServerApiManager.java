/*
 * Builds and hands out the process-wide Retrofit service proxies. The constructor assembles one
 * OkHttpClient with a parameter interceptor fed by getCommonMap, full-body logging to JLog and
 * 15-second read and write timeouts, then a Retrofit on RunTimeConstant.HOST with FastJson
 * conversion and RxJava call adapters. getApi creates each interface proxy on first request and
 * caches it by class. reset empties that cache and rebuilds Retrofit on the same client, so HOST
 * is read again; proxies handed out earlier are not replaced.
 */
package android.decorationbest.jiajuol.com.net;

import android.content.Context;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.LoginUtil;
import android.decorationbest.jiajuol.com.utils.RunTimeConstant;
import android.text.TextUtils;

import com.baronzhang.retrofit2.converter.FastJsonConverterFactory;
import com.raltetor.base.common.utils.JLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class ServerApiManager {
    /**
     * Shared by every Retrofit this manager builds, so a rebuild keeps the same RxJava adapter.
     */
    protected CallAdapter.Factory rxJavaCallAdapterFactory = RxJavaCallAdapterFactory.create();
    /**
     * Proxies keyed by interface class; cleared by reset.
     */
    private Map<Class<?>, Object> allApis = new HashMap<>();
    private Retrofit retrofit;
    private Context context;
    private final OkHttpClient okHttpClient;
    private final OkHttpClient.Builder builder;

    private static volatile ServerApiManager serverApiManager;

    private ServerApiManager(Context context) {
        // Only the application context is kept, so the singleton does not hold on to an Activity
        // passed in.
        this.context = context.getApplicationContext();

        HttpLoggingInterceptor loggingInteceptor = new HttpLoggingInterceptor(
                new HttpLoggingInterceptor.Logger() {
                    @Override
                    public void log(String message) {
                        JLog.d("ServerApiManager", message, null);
                    }
                });
        // BODY level logs request and response lines, headers and full bodies for every call,
        // uploads included.
        loggingInteceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        builder = new OkHttpClient.Builder()
                .sslSocketFactory(HttpsUtil.getSSLSocketFactory()).hostnameVerifier(HttpsUtil.getHostnameVerifier())
                .addInterceptor(new CommonParamsInterceptor() {

                    @Override
                    public Map<String, String> getHeaderMap() {
                        // Each of the three hooks builds a fresh map whenever it is called, so
                        // timestamp and login fields reflect the moment of the call, not client
                        // construction.
                        return getCommonMap();
                    }

                    @Override
                    public Map<String, String> getQueryParamMap() {
                        return getCommonMap();
                    }

                    @Override
                    public Map<String, String> getFormBodyParamMap() {
                        return getCommonMap();
                    }
                })
                .addInterceptor(loggingInteceptor)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS);

        okHttpClient = builder.build();

        initRetrofit(true);
    }

    /**
     * Same device and app fields as LoginBiz.getPartMap, without admin_user_id and sign; WJ_UID
     * only when logged in and token only when non-empty, so a logged-out request carries neither.
     */
    private Map<String, String> getCommonMap() {
        Map<String, String> commonMap = new HashMap<>();
        commonMap.put("imei", RunTimeConstant.DEVICE_IMEI);
        commonMap.put("android_id", RunTimeConstant.DEVICE_ANDROIDID);
        commonMap.put("wlan_address", RunTimeConstant.ANDROID_MAC_ID);
        // Milliseconds from the local clock, without the SYNCH_TIMESTAMP offset that
        // LoginBiz.getSign applies.
        commonMap.put("timestamp", String.valueOf(System.currentTimeMillis()));
        commonMap.put("app_identifier", RunTimeConstant.APP_IDENTIFIER);
        commonMap.put("app_version", RunTimeConstant.APP_VERSION);
        commonMap.put("app_server_version", RunTimeConstant.SERVER_VERSION);
        commonMap.put("device_uuid", RunTimeConstant.DEVICE_IMEI);
        commonMap.put("device_model", RunTimeConstant.DEVICE_MODEL);
        commonMap.put("system_name", RunTimeConstant.ROM_NAME);
        commonMap.put("system_version", RunTimeConstant.ROM_VERSION);
        commonMap.put("os_name", RunTimeConstant.MAC_OS);
        commonMap.put("os_version", RunTimeConstant.MAC_OS_V);
        commonMap.put("net_type", RunTimeConstant.NET_TYPE);
        commonMap.put("app_name", RunTimeConstant.APP_NAME);
        if (LoginUtil.isLoggedIn(context)) {
            commonMap.put(Constants.WJ_UID, LoginUtil.getUserId(context));
        }
        commonMap.put("android_mac_id", RunTimeConstant.ANDROID_MAC_ID);
        if (!TextUtils.isEmpty(LoginUtil.getAppToken(context))) {
            commonMap.put("token", LoginUtil.getAppToken(context));
        }
        return commonMap;
    }

    private void initRetrofit(boolean isReCreate) {
        // Both shown callers pass true, so Retrofit is always rebuilt; the null check matters only
        // for a false argument.
        if (retrofit == null || isReCreate) {
            retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(RunTimeConstant.HOST)
                    .addConverterFactory(FastJsonConverterFactory.create())
                    .addCallAdapterFactory(rxJavaCallAdapterFactory)
                    .build();
        }
    }

    /**
     * Creates the manager if none exists, otherwise resets the existing one and returns it.
     */
    public synchronized static ServerApiManager getResetInstance(Context context) {
        return serverApiManager == null ? ServerApiManager.getInstance(context) : serverApiManager.reset();
    }

    public static ServerApiManager getInstance(Context context) {
        if (serverApiManager == null) {
            synchronized (ServerApiManager.class) {
                if (serverApiManager == null) {
                    serverApiManager = new ServerApiManager(context);
                }
            }
        }
        return serverApiManager;
    }

    private ServerApiManager reset() {
        // Clearing first makes the next getApi call create proxies from the new Retrofit.
        this.allApis.clear();
        this.initRetrofit(true);
        return this;
    }

    private <T> void putApi(Class<T> type, T instance) {
        // A null type is rejected with a NullPointerException.
        if (type == null) {
            throw new NullPointerException("Type is null");
        } else {
            this.allApis.put(type, instance);
        }
    }

    public <T> T getApi(Class<T> apiType) {
        T api = null;
        // A failing cast of a wrong cache entry is logged and treated as a miss; a miss creates
        // the proxy with retrofit.create and caches it.
        try {
            api = apiType.cast(allApis.get(apiType));
        } catch (Exception e) {
            JLog.e("ServerApiManager#getBiz:", e.toString());
        }
        if (api == null) {
            api = retrofit.create(apiType);
            this.putApi(apiType, api);
        }
        return api;
    }
}
