package android.decorationbest.jiajuol.com.api;

import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.LoginResult;
import android.decorationbest.jiajuol.com.bean.UploadPhotoBean;
import android.decorationbest.jiajuol.com.bean.UserInfo;
import android.decorationbest.jiajuol.com.utils.RequestParams;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Retrofit service; every path is relative to the base URL of the Retrofit instance that creates
 * it.
 */
public interface UserApi {


	/**
	 * 注册
	 *
	 * @param params params
	 * @return Observable
	 */
	@FormUrlEncoded
	@POST("api/zxb/admin/user/register")
	Observable<BaseResponse<LoginResult>> doRegister(@FieldMap RequestParams params);

	/**
	 * Takes the same RequestParams form body as doRegister; the server decides which fields are
	 * required.
	 */
	@FormUrlEncoded
	@POST("api/zxb/admin/user/fast/register")
	Observable<BaseResponse<LoginResult>> loginByCode(@FieldMap RequestParams params);

	/**
	 * 登录
	 *
	 * @param params params
	 * @return Observable
	 */
	@FormUrlEncoded
	@POST("api/zxb/admin/user/login")
	Observable<BaseResponse<LoginResult>> login(@FieldMap RequestParams params);

	/**
	 * Same form-body shape as login, on a separate endpoint.
	 */
	@FormUrlEncoded
	@POST("api/zxb/admin/user/fast/login")
	Observable<BaseResponse<LoginResult>> fastLogin(@FieldMap RequestParams params);

	/**
	 * A GET, so the map goes into the query string, not a form body.
	 */
	@GET("api/zxb/admin/user/info")
	Observable<BaseResponse<UserInfo>> getUserInfo(@QueryMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/zxb/admin/user/update")
	Observable<BaseResponse<UserInfo>> updateUser(@FieldMap RequestParams params);

	/**
	 * The response carries no typed data, only the status fields of BaseResponse.
	 */
	@FormUrlEncoded
	@POST("api/zxb/admin/user/update_pwd")
	Observable<BaseResponse> updatePassword(@FieldMap RequestParams params);

	/**
	 * 上传图片
	 *
	 * @param params props
	 * @param files  files
	 * @return Observable
	 */
	@Multipart
	@POST("api/common/upload")
	Observable<BaseResponse<List<UploadPhotoBean>>> uploadPhoto(@PartMap Map<String, RequestBody> params,
			@Part MultipartBody.Part files);

	/**
	 * 获取验证码
	 *
	 * @param params params
	 * @return Observable
	 */
	@FormUrlEncoded
	@POST("api/common/get_tel_code")
	Observable<BaseResponse> getTelCode(@FieldMap Map<String, String> params);

	/**
	 * 找回密码
	 *
	 * @param params params
	 * @return Observable
	 */
	@FormUrlEncoded
	@POST("api/zxb/admin/user/find_pwd")
	Observable<BaseResponse> findPassword(@FieldMap Map<String, String> params);


	/**
	 * A separate endpoint from removePushToken; calling one does not call the other.
	 */
	@FormUrlEncoded
	@POST("api/zxb/admin/user/login_out")
	Observable<BaseResponse> logout(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/zxb/admin/user/user_push_out")
	Observable<BaseResponse> removePushToken(@FieldMap Map<String, String> params);

}
