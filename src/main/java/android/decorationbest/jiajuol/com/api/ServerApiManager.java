/*
 * Builds one shared Retrofit setup for the app's server API and hands out cached service proxies.
 * The constructor sets up an OkHttp client with SslConfig's socket factory, trust manager and
 * hostname verifier, a SignInterceptor fed by buildCommonParams, and a body-level logger. It then
 * builds Retrofit on that client with a FastJson converter and the RxJava call adapter.
 * getInstance lazily creates the single instance, and getService turns a Retrofit interface into a
 * proxy once and then reuses it from serviceCache. buildCommonParams reads AppConfig, DeviceInfo,
 * NetWorkUtil and LoginUtil afresh every time the interceptor asks for parameters.
 */
package android.decorationbest.jiajuol.com.api;

import android.content.Context;
import android.decorationbest.jiajuol.com.utils.AppConfig;
import android.decorationbest.jiajuol.com.utils.LoginUtil;
import android.decorationbest.jiajuol.com.utils.UserIdConfig;
import android.text.TextUtils;

import com.baronzhang.retrofit2.converter.FastJsonConverterFactory;
import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.NetWorkUtil;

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
     * Set once by getInstance; later calls return it no matter which context they pass.
     */
    private static ServerApiManager instance;
    /**
     * The application context is kept rather than the caller's, so the singleton holds no
     * Activity; buildCommonParams uses it for the network type and login lookups.
     */
    private Context appContext;
    private Retrofit retrofit;

    private final OkHttpClient client;
    private final OkHttpClient.Builder clientBuilder;

    /**
     * Field initializers run before the constructor body, so this factory is already set when
     * initRetrofit reads it.
     */
    protected CallAdapter.Factory callAdapterFactory = RxJavaCallAdapterFactory.create();

    /**
     * Maps each interface class to the Retrofit proxy made for it, filled lazily by getService.
     */
    private Map<Class<?>, Object> serviceCache = new HashMap<>();

    private ServerApiManager(Context context) {
        appContext = context.getApplicationContext();

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(
                new HttpLoggingInterceptor.Logger() {
                    @Override
                    public void log(String message) {
                        JLog.d("ServerApiManager", message, null);
                    }
                });

        // BODY level sends headers and full request and response bodies to JLog.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Interceptors run in the order they are added, so the logger sees each request after
        // SignInterceptor has handled it; reads and writes time out after 15 seconds.
        clientBuilder = new OkHttpClient.Builder()
                .sslSocketFactory(SslConfig.getSSLSocketFactory(), SslConfig.getTrustManager())
                .hostnameVerifier(SslConfig.getHostnameVerifier())
                // the same common parameters are supplied for headers, query and body
                .addInterceptor(new SignInterceptor() {

                    // Each getter calls buildCommonParams anew, so headers, query and body each
                    // get a separate map with its own timestamp reading.
                    @Override
                    public Map<String, String> getHeaderParams() {
                        return buildCommonParams();

                    }

                    @Override
                    public Map<String, String> getQueryParams() {

                        return buildCommonParams();
                    }

                    @Override
                    public Map<String, String> getBodyParams() {

                        return buildCommonParams();
                    }


                })
                .addInterceptor(logging)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS);


        client = clientBuilder.build();

        // With true, initRetrofit builds a new Retrofit whatever the field holds.
        initRetrofit(true);
    }

    public static ServerApiManager getInstance(Context context) {
        // The outer test skips locking once the instance exists; the inner test stops two threads
        // that both saw null from each creating one.
        if (instance == null) {
            synchronized (ServerApiManager.class) {
                if (instance == null) {
                    instance = new ServerApiManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * A key is added only when its source value is non-null, so a missing value drops the key
     * instead of sending an empty one.
     */
    private Map<String, String> buildCommonParams() {

        Map<String, String> commonParams = new HashMap<>();
        if (AppConfig.imei != null) {
            commonParams.put("imei", AppConfig.imei);
        }
        if (AppConfig.androidId != null) {
            commonParams.put("android_id", AppConfig.androidId);
        }
        if (AppConfig.wifiMac != null) {
            commonParams.put("wlan_address", AppConfig.wifiMac);
        }
        // String.valueOf never yields null here, so timestamp, in milliseconds since the epoch, is
        // sent on every call.
        if (String.valueOf(System.currentTimeMillis()) != null) {
            commonParams.put("timestamp", String.valueOf(System.currentTimeMillis()));
        }
        if (AppConfig.channel != null) {
            commonParams.put("app_identifier", AppConfig.channel);
        }
        if (AppConfig.buildCode != null) {
            commonParams.put("app_server_version", AppConfig.buildCode);
        }
        if (AppConfig.versionName != null) {
            commonParams.put("app_version", AppConfig.versionName);
        }
        if (DeviceInfo.getDeviceId() != null) {
            commonParams.put("device_uuid", DeviceInfo.getDeviceId());
        }
        if (AppConfig.deviceModel != null) {
            commonParams.put("device_model", AppConfig.deviceModel);
        }
        if (AppConfig.romName != null) {
            commonParams.put("system_name", AppConfig.romName);
        }
        if (AppConfig.romVersion != null) {
            commonParams.put("system_version", AppConfig.romVersion);
        }
        if (AppConfig.platform != null) {
            commonParams.put("os_name", AppConfig.platform);
        }
        if (AppConfig.osVersion != null) {
            commonParams.put("os_version", AppConfig.osVersion);
        }
        if (NetWorkUtil.getNetworkType(appContext) != null) {
            commonParams.put("net_type", NetWorkUtil.getNetworkType(appContext));
        }
        if (AppConfig.appName != null) {
            commonParams.put("app_name", AppConfig.appName);
        }
        // The user id goes under the key held in UserIdConfig.wjUidKey, only when logged in and
        // the id is non-empty.
        if (LoginUtil.isLoggedIn(appContext) && !TextUtils.isEmpty(LoginUtil.getUserId(appContext))) {
            commonParams.put(UserIdConfig.wjUidKey, LoginUtil.getUserId(appContext));
        }
        // The same wifiMac value is sent a second time under this key.
        if (AppConfig.wifiMac != null) {
            commonParams.put("android_mac_id", AppConfig.wifiMac);
        }

        // The token is added whenever it is non-empty, whether or not the login check above
        // passed.
        if (!TextUtils.isEmpty(LoginUtil.getAppToken(appContext))) {
            commonParams.put("token", LoginUtil.getAppToken(appContext));
        }
        return commonParams;
    }

    private <T> void cacheService(Class<T> serviceType, T service) {
        if (serviceType == null) {
            throw new NullPointerException("Type is null");
        }

        serviceCache.put(serviceType, service);
    }

    private void initRetrofit(boolean addConverterFactory) {
        // With true this test always passes; only a false argument would keep an existing
        // instance.
        if (retrofit == null || addConverterFactory) {
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.client(client)
                    .baseUrl(AppConfig.apiBaseUrl);

            builder.addConverterFactory(FastJsonConverterFactory.create())
                    .addCallAdapterFactory(callAdapterFactory);
            retrofit = builder.build();
        }
    }

    public <T> T getService(final Class<T> serviceType) {
        T service = null;
        try {
            // Class.cast returns null for a missing entry and throws if the cached object has
            // another type; in both cases a new proxy is made below.
            service = serviceType.cast(serviceCache.get(serviceType));
        } catch (Exception e) {
            JLog.e("ServerApiManager#getBiz:", e.toString());
        }

        if (service == null) {
            // The proxy is stored under its interface class, so later calls for that type return
            // the same object.
            service = retrofit.create(serviceType);
            cacheService(serviceType, service);
        }

        return service;
    }
}
