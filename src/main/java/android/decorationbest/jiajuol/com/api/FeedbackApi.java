package android.decorationbest.jiajuol.com.api;

import android.decorationbest.jiajuol.com.bean.BaseResponse;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.b_2;

public interface FeedbackApi {
    @POST("api/common/feedback/store")
    @FormUrlEncoded
    b_2<BaseResponse> submitFeedback(@FieldMap Map<String, String> params);
}
