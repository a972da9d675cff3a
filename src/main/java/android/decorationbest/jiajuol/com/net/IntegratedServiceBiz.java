/*
 * Wraps IntegratedServiceApi calls in RxJava subscriptions that do network work on the io
 * scheduler and deliver results on the main thread. fetchAppInfo saves the returned app info and
 * points the analytics agent at the URL from that info, then runs a caller task. The two
 * push-token uploads are fire-and-forget calls that only log their results. Each upload overwrites
 * the inherited subscription field, so cancelSubscription can stop only the most recent one.
 */
package android.decorationbest.jiajuol.com.net;

import android.content.Context;
import android.decorationbest.jiajuol.com.api.BaseService;
import android.decorationbest.jiajuol.com.api.ServerApiManager;
import android.decorationbest.jiajuol.com.bean.AppInfo;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.utils.AppInfoSPUtil;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.LoginUtil;
import android.text.TextUtils;

import com.raltetor.base.common.utils.JLog;
import com.jiajuol.analyticslib.AnalyzeAgent;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Singleton built from the first caller's context; BaseService keeps only the application context.
 */
public class IntegratedServiceBiz extends BaseService{

    /**
     * Built once in the constructor from ServerApiManager and used by every request method.
     */
    private IntegratedServiceApi integratedServiceApi;
    private static IntegratedServiceBiz singleton;

    private IntegratedServiceBiz(Context context){
        super(context);
        integratedServiceApi = ServerApiManager.getInstance(context).getService(IntegratedServiceApi.class);
    }

    /**
     * A context passed after the first call is ignored, because the instance already exists.
     */
    public static IntegratedServiceBiz getInstance(Context context){
        if(singleton == null){
            synchronized (IntegratedServiceBiz.class){
                if(singleton == null){
                    singleton = new IntegratedServiceBiz(context);
                }
            }
        }
        return singleton;
    }

    /**
     * The runnable runs on the main thread after the call completes or fails, so the caller's next
     * step happens either way. This subscription is not stored, so cancelSubscription cannot stop
     * it.
     */
    public void fetchAppInfo(final Runnable runnable){
        integratedServiceApi.fetchAppInfo().subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn
                (AndroidSchedulers.mainThread()).subscribe(new Observer<BaseResponse<AppInfo>>(){
            @Override
            public void onCompleted() {
                if(runnable != null){
                    runnable.run();
                }
            }

            @Override
            public void onError(Throwable e) {
                JLog.e("fetchAppinfo", e.toString());
                // Runs on error too, so a caller waiting on app info is not left stuck when the
                // network fails.
                if(runnable != null){
                    runnable.run();
                }
            }

            @Override
            public void onNext(BaseResponse<AppInfo> regInfoBaseResponse) {
                // Only a response whose code equals Constants.RESPONSE_OK is saved; any other code
                // leaves the stored app info and the analytics URL unchanged.
                if(Constants.RESPONSE_OK.equals(regInfoBaseResponse.getCode())){
                    AppInfoSPUtil.saveAppInfo(appContext, regInfoBaseResponse.getData());
                    // Sets the analytics agent's base URL from the ja_url value that came with the
                    // app info.
                    AnalyzeAgent.getInstance().setBaseUrl(regInfoBaseResponse.getData().getJa_url());
                }


            }
        });
    }
    /**
     * Sends only the device token, with no user id; the response description is just logged.
     */
    public void uploadPushToken(String deviceToken){
        Map<String, String> params = new HashMap<String, String>();
        params.put("device_token", deviceToken);
        subscription = integratedServiceApi.uploadPushToken(params).subscribeOn(Schedulers.io()).unsubscribeOn
                (Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                JLog.e("push token error", e.toString());
            }

            @Override
            public void onNext(BaseResponse regInfoBaseResponse) {
                JLog.e("push token", regInfoBaseResponse.getDescription());
            }
        });

    }

    /**
     * 上传用户推送信息
     */
    public void uploadUserPush(String deviceToken){
        Map<String, String> params = new HashMap<String, String>();
        params.put("device_token", deviceToken);
        // When no user is logged in, nothing is sent and the subscription field keeps its old
        // value.
        if(!TextUtils.isEmpty(LoginUtil.getUserId(appContext))){
            params.put("admin_user_id", LoginUtil.getUserId(appContext));
            // Sends the token together with the logged-in user id; results are only logged.
            subscription = integratedServiceApi.uploadUserPush(params).subscribeOn(Schedulers.io()).unsubscribeOn
                    (Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseResponse>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    JLog.e("push token error", e.toString());
                }

                @Override
                public void onNext(BaseResponse regInfoBaseResponse) {
                    JLog.e("push token", regInfoBaseResponse.getDescription());
                }
            });
        }

    }

}
