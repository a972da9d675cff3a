/*
 * Declares the feedback endpoint: a form-encoded POST to api/common/feedback/store whose fields
 * are the given map, returned as an Observable BaseResponse.
 */
package android.decorationbest.jiajuol.com.net;

import android.decorationbest.jiajuol.com.bean.BaseResponse;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface MineApi {
    /**
     * 提交意见反馈
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("api/common/feedback/store")
    Observable<BaseResponse> submitSuggestion(@FieldMap Map<String, String> params);
}
