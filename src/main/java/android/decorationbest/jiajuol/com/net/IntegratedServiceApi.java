/*
 * Retrofit interface for app-wide calls: a GET for app info and form-encoded POSTs that send a
 * device push token, either anonymously or tied to a user.
 */
package android.decorationbest.jiajuol.com.net;

import android.decorationbest.jiajuol.com.bean.AppInfo;
import android.decorationbest.jiajuol.com.bean.BaseResponse;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

public interface IntegratedServiceApi {

    /**
     * Takes no parameters; the response data holds an AppInfo.
     */
    @GET("api/common/app/get")
    Observable<BaseResponse<AppInfo>> fetchAppInfo();

    @FormUrlEncoded
    @POST("api/common/firstaccess/store")
    Observable<BaseResponse> uploadPushToken(@FieldMap Map<String, String> params);


    /**
     * 用户推送数据上传
     */
    @FormUrlEncoded
    @POST("api/zxb/admin/user/add_user_push")
    Observable<BaseResponse> uploadUserPush(@FieldMap Map<String, String> params);
}
