/*
 * Declares the feedback endpoint as a form-encoded POST whose map entries become form fields,
 * returning the response as an Observable.
 */
package android.decorationbest.jiajuol.com.api;

import android.decorationbest.jiajuol.com.bean.BaseResponse;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface FeedbackApi {
    @POST("api/common/feedback/store")
    @FormUrlEncoded
    Observable<BaseResponse> submitFeedback(@FieldMap Map<String, String> params);
}
