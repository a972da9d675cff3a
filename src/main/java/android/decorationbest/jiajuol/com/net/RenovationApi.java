/*
 * Declares the decoration-management back end's HTTP endpoints as a Retrofit interface, covering
 * designers, construction sites and their ledgers, suppliers, workers, contacts, sales leads, team
 * members and company data. Retrofit builds the implementation at runtime and turns each call into
 * one request. Read endpoints annotated with GET send their RequestParams as query-string pairs.
 * Write endpoints pair POST with FormUrlEncoded and send the same kind of map as form fields. Each
 * method hands back an rx Observable of a BaseResponse, so callers subscribe to start the request
 * and read the server's envelope before using its data.
 */
package android.decorationbest.jiajuol.com.net;

import android.decorationbest.jiajuol.com.bean.AccessConfiguration;
import android.decorationbest.jiajuol.com.bean.AmountBalanceSubTypeBean;
import android.decorationbest.jiajuol.com.bean.AmountSubTypeBean;
import android.decorationbest.jiajuol.com.bean.ApplyNumber;
import android.decorationbest.jiajuol.com.bean.BaseListBuildingSitesResponseData;
import android.decorationbest.jiajuol.com.bean.BaseListBuildingTeamResponseData;
import android.decorationbest.jiajuol.com.bean.BaseListResponseData;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.Book;
import android.decorationbest.jiajuol.com.bean.BuildingBean;
import android.decorationbest.jiajuol.com.bean.BuildingBookingBean;
import android.decorationbest.jiajuol.com.bean.CapitalExpendUserBean;
import android.decorationbest.jiajuol.com.bean.CapitalTypeDetailBean;
import android.decorationbest.jiajuol.com.bean.City;
import android.decorationbest.jiajuol.com.bean.CityListBean;
import android.decorationbest.jiajuol.com.bean.ClueConfig;
import android.decorationbest.jiajuol.com.bean.ClueDetailInfoBean;
import android.decorationbest.jiajuol.com.bean.ClueUserBean;
import android.decorationbest.jiajuol.com.bean.CompanyData;
import android.decorationbest.jiajuol.com.bean.CompanyInfo;
import android.decorationbest.jiajuol.com.bean.CompanyStatistics;
import android.decorationbest.jiajuol.com.bean.CustomServiceBean;
import android.decorationbest.jiajuol.com.bean.DecorateAttrCategory;
import android.decorationbest.jiajuol.com.bean.DesignerBean;
import android.decorationbest.jiajuol.com.bean.EmployeerBean;
import android.decorationbest.jiajuol.com.bean.EngineerBean;
import android.decorationbest.jiajuol.com.bean.EngineerInfo;
import android.decorationbest.jiajuol.com.bean.EngineerPreviewBean;
import android.decorationbest.jiajuol.com.bean.FollowClue;
import android.decorationbest.jiajuol.com.bean.FollowClueDict;
import android.decorationbest.jiajuol.com.bean.FollowInfoBigData;
import android.decorationbest.jiajuol.com.bean.FollowInfoRecord;
import android.decorationbest.jiajuol.com.bean.FollowInfoSource;
import android.decorationbest.jiajuol.com.bean.IndexAccountBookBean;
import android.decorationbest.jiajuol.com.bean.IndexBuildingSiteBean;
import android.decorationbest.jiajuol.com.bean.IndexClueManger;
import android.decorationbest.jiajuol.com.bean.IndexRankingBean;
import android.decorationbest.jiajuol.com.bean.LinkManBean;
import android.decorationbest.jiajuol.com.bean.NewClueBean;
import android.decorationbest.jiajuol.com.bean.NewClueGetBean;
import android.decorationbest.jiajuol.com.bean.OwnerInfo;
import android.decorationbest.jiajuol.com.bean.OwnerInfoNewBean;
import android.decorationbest.jiajuol.com.bean.PhotoQuality;
import android.decorationbest.jiajuol.com.bean.PieChartBean;
import android.decorationbest.jiajuol.com.bean.ProjectRecord;
import android.decorationbest.jiajuol.com.bean.ProjectRecordResponseData;
import android.decorationbest.jiajuol.com.bean.Province;
import android.decorationbest.jiajuol.com.bean.ServiceData;
import android.decorationbest.jiajuol.com.bean.ServiceInformationBean;
import android.decorationbest.jiajuol.com.bean.ShortReportBean;
import android.decorationbest.jiajuol.com.bean.SupplierBean;
import android.decorationbest.jiajuol.com.bean.TeamMemberInfo;
import android.decorationbest.jiajuol.com.bean.TransformClueBean;
import android.decorationbest.jiajuol.com.bean.UserIndexBean;
import android.decorationbest.jiajuol.com.bean.WorkManBean;
import android.decorationbest.jiajuol.com.calendar.bean.ClueStatistics;
import android.decorationbest.jiajuol.com.utils.RequestParams;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Paths carry no leading slash, so Retrofit resolves them relative to the base URL's path. The
 * same path can appear twice with different response types, letting the caller choose how the JSON
 * is parsed: config/type/list feeds both getAmountBalanceSubType and getAmountSubType, and
 * team/option/list feeds both getTransformTeamList and getTeamOptionList. Methods typed with a raw
 * BaseResponse leave its payload unparsed into a specific bean, so callers get only the envelope.
 * getCityList, getDict, getGroupProvinceCityList and getDecorateDict take no parameters.
 * getCityIdBtBaiduCode takes a plain HashMap instead of RequestParams.
 */
public interface RenovationApi {

    /**
     * 设计师 - 获取设计师列表
     *
     * @param params
     * @return BaseResponse<BaseListResponseData < DesignerBean>>
     */
    @GET("api/zxb/designer/list")
    Observable<BaseResponse<BaseListResponseData<DesignerBean>>> designerList(@QueryMap RequestParams params);

    /**
     * 设计师 - 获取设计师详情
     *
     * @param params
     * @return BaseResponse<DesignerBean>
     */
    @GET("api/zxb/designer/get")
    Observable<BaseResponse<DesignerBean>> designerGet(@QueryMap RequestParams params);

    /**
     * 设计师 - 创建新设计师
     *
     * @param params
     * @return BaseResponse<Object>
     */
    @FormUrlEncoded
    @POST("api/zxb/designer/create")
    Observable<BaseResponse> designerCreate(@FieldMap RequestParams params);

    /**
     * 设计师 - 更新设计师
     *
     * @param params
     * @return BaseResponse<Object>
     */
    @FormUrlEncoded
    @POST("api/zxb/designer/update")
    Observable<BaseResponse> designerUpdate(@FieldMap RequestParams params);

    /**
     * 设计师 - 删除设计师
     *
     * @param params
     * @return BaseResponse<Object>
     */
    @FormUrlEncoded
    @POST("api/zxb/designer/delete")
    Observable<BaseResponse> designerDelete(@FieldMap RequestParams params);

    /**
     * 施工管理 - 获取施工列表
     *
     * @param params
     * @return BaseResponse
     */
    @GET("api/zxb/engineer/list")
    Observable<BaseResponse<BaseListBuildingSitesResponseData<EngineerBean>>> engineerList(@QueryMap RequestParams params);

    /**
     * 施工管理 - 新建施工
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("api/zxb/engineer/create")
    Observable<BaseResponse> createEngineer(@FieldMap RequestParams params);

    /**
     * 项目记录 - 获取项目记录
     *
     * @param params
     * @return
     */
    @GET("api/zxb/engineer/process/list")
    Observable<BaseResponse<ProjectRecordResponseData<ProjectRecord>>> getEngineerRecords(@QueryMap RequestParams params);

    /**
     * 项目记录 - 获取项目动态
     *
     * @param params
     * @return
     */
    @GET("api/zxb/engineer/process/dynamic")
    Observable<BaseResponse<ProjectRecordResponseData<ProjectRecord>>> getEngineerDynamic(@QueryMap RequestParams params);

    /**
     * 项目记录 - 修改项目记录
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("api/zxb/engineer/process/update")
    Observable<BaseResponse> updateEngineerRecord(@FieldMap RequestParams params);

    /**
     * 项目记录 - 新建项目记录
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("api/zxb/engineer/process/create")
    Observable<BaseResponse> createEngineerRecord(@FieldMap RequestParams params);

    /**
     * 项目记录 - 项目记录-删除
     *
     * @param params
     * @return
     */
    @GET("api/zxb/engineer/process/delete")
    Observable<BaseResponse> deleteEngineerProcess(@QueryMap RequestParams params);

    /**
     * 项目记录 - 项目记录-图片拍摄质量
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("api/zxb/engineer/photo/create")
    Observable<BaseResponse<PhotoQuality>> createEngineerPhoto(@FieldMap RequestParams params);

    /**
     * 项目记录 - 项目记录-图片质量删除
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("api/zxb/engineer/photo/delete")
    Observable<BaseResponse<PhotoQuality>> deletePhoto(@FieldMap RequestParams params);

    /**
     * 施工管理 - 施工预览
     *
     * @param params
     * @return
     */
    @GET("api/zxb/engineer/preview")
    Observable<BaseResponse<EngineerPreviewBean>> getEnginnerPreviewInfo(@QueryMap RequestParams params);

    /**
     * 施工管理 - 新增账本
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("api/zxb/engineer/capital/create")
    Observable<BaseResponse> createEngineerBooking(@FieldMap RequestParams params);

    /**
     * 施工管理 - 更新账本
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("api/zxb/engineer/capital/update")
    Observable<BaseResponse> updateProjectBooking(@FieldMap RequestParams params);

    /**
     * 施工管理 - 删除账本
     *
     * @param params
     * @return
     */
    @GET("api/zxb/engineer/capital/delete")
    Observable<BaseResponse> deleteProjectBooking(@QueryMap RequestParams params);

    /**
     * 施工管理 - 账本获取
     *
     * @param params
     * @return
     */
    @GET("api/zxb/engineer/capital/list")
    Observable<BaseResponse<BuildingBookingBean>> getEngineerCapitalList(@QueryMap RequestParams params);

    /**
     * 施工管理 - 账本信息获取
     *
     * @param params
     * @return
     */
    @GET("api/zxb/engineer/capital/get")
    Observable<BaseResponse<EngineerInfo>> getEngineerCapitalGet(@QueryMap RequestParams params);

    /**
     * 施工管理 - 账本信息获取
     *
     * @param params
     * @return
     */
    @GET("api/zxb/engineer/capital/info")
    Observable<BaseResponse<BuildingBookingBean>> getEngineerCapitalInfo(@QueryMap RequestParams params);

    /**
     * 施工管理 - 账单列表
     *
     * @param params
     * @return
     */
    @GET("api/zxb/engineer/bill/list")
    Observable<BaseResponse<BaseListResponseData<Book>>> getEngineerBillList(@QueryMap RequestParams params);

    /**
     * 施工管理 - 修改施工封面
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("api/zxb/engineer/update/cover")
    Observable<BaseResponse> updateEngineerCover(@FieldMap RequestParams params);

    /**
     * 施工管理 - 更新施工
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("api/zxb/engineer/update")
    Observable<BaseResponse> updateEngineer(@FieldMap RequestParams params);

    /**
     * 施工管理 - 获取施工员
     *
     * @param params
     * @return
     */
    @GET("api/zxb/engineer/team/list")
    Observable<BaseResponse<BaseListBuildingTeamResponseData<EmployeerBean>>> getEngineerTeamList(@QueryMap RequestParams params);

    /**
     * 施工管理 - 修改施工员
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("api/zxb/engineer/team/update")
    Observable<BaseResponse> updateEngineerTeam(@FieldMap RequestParams params);

    /**
     * 项目记录 - 获取可转施工的线索
     *
     * @param params
     * @return
     */
    @GET("api/zxb/new/clue/option/list")
    Observable<BaseResponse<BaseListResponseData<TransformClueBean>>> getEngineerTransformList(@QueryMap RequestParams params);

    /**
     * 转客户 - 分配项目经理
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("api/zxb/new/clue/update/user")
    Observable<BaseResponse> transformClue(@FieldMap RequestParams params);

    /**
     * 项目记录 - 获取项目经理列表
     *
     * @param params
     * @return
     */
    @GET("api/zxb/team/option/list")
    Observable<BaseResponse<BaseListResponseData<EmployeerBean>>> getTransformTeamList(@QueryMap RequestParams params);

    /**
     * 供货商 - 创建供货商
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("api/zxb/supplier/create")
    Observable<BaseResponse> supplierCreate(@FieldMap RequestParams params);

    /**
     * 供货商 - 供货商列表
     *
     * @param params
     * @return
     */
    @GET("api/zxb/supplier/list")
    Observable<BaseResponse<BaseListResponseData<SupplierBean>>> supplierList(@QueryMap RequestParams params);

    /**
     * 供货商 - 供货商更新
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("api/zxb/supplier/update")
    Observable<BaseResponse> supplierUpdate(@FieldMap RequestParams params);

    /**
     * 供货商 - 供货商删除
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("api/zxb/supplier/delete")
    Observable<BaseResponse> supplierDelete(@FieldMap RequestParams params);

    /**
     * 供货商 - 供货商详情
     *
     * @param params
     * @return
     */
    @GET("api/zxb/supplier/get")
    Observable<BaseResponse<SupplierBean>> supplierGet(@QueryMap RequestParams params);

    /**
     * 联系人 - 获取联系人列表
     *
     * @param params
     * @return
     */
    @GET("api/zxb/linkman/list")
    Observable<BaseResponse<BaseListResponseData<LinkManBean>>> getLinkmanList(@QueryMap RequestParams params);

    /**
     * 联系人 - 新建联系人
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("api/zxb/linkman/create")
    Observable<BaseResponse> addLinkMan(@FieldMap RequestParams params);

    /**
     * 联系人 - 编辑联系人
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("api/zxb/linkman/update")
    Observable<BaseResponse> updataLinkMan(@FieldMap RequestParams params);

    /**
     * 工人 - 创建工人
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("api/zxb/workman/create")
    Observable<BaseResponse> workmanCreate(@FieldMap RequestParams params);

    /**
     * 工人 - 更新工人
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("api/zxb/workman/update")
    Observable<BaseResponse> workmanUpdate(@FieldMap RequestParams params);

    /**
     * 工人 - 删除工人
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("api/zxb/workman/delete")
    Observable<BaseResponse> workmanDelete(@FieldMap RequestParams params);

    /**
     * 工人 - 工人详情
     *
     * @param params
     * @return
     */
    @GET("api/zxb/workman/get")
    Observable<BaseResponse<WorkManBean>> workmanGet(@QueryMap RequestParams params);

    /**
     * 工人 - 工人列表
     *
     * @param params
     * @return
     */
    @GET("api/zxb/workman/list")
    Observable<BaseResponse<BaseListResponseData<WorkManBean>>> workmanList(@QueryMap RequestParams params);

    /**
     * 施工管理 - 账本统计饼状图
     *
     * @param params
     * @return
     */
    @GET("api/zxb/engineer/capital/detail")
    Observable<BaseResponse<PieChartBean>> getPieChartData(@QueryMap RequestParams params);

    /**
     * 施工管理 - 账本详情列表
     *
     * @param params
     * @return
     */
    @GET("api/zxb/engineer/capital/type/detail")
    Observable<BaseResponse<BaseListResponseData<CapitalTypeDetailBean>>> getPieChartDataDetail(@QueryMap RequestParams params);

    /**
     * 获取楼盘列表
     *
     * @param params
     * @return
     */
    @GET("api/zxb/common/building/list")
    Observable<BaseResponse<List<BuildingBean>>> buildingList(@QueryMap RequestParams params);

    /**
     * 搜索楼盘列表
     *
     * @param params
     * @return
     */
    @GET("api/zxb/common/building/search/list")
    Observable<BaseResponse<List<BuildingBean>>> searchBuildingList(@QueryMap RequestParams params);

    /**
     * 施工管理 - 修改账本类型
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("api/zxb/config/type/update")
    Observable<BaseResponse> createUpdataSort(@FieldMap RequestParams params);

    /**
     * 施工管理 - 添加账本类型
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("api/zxb/config/type/create")
    Observable<BaseResponse> createNewSort(@FieldMap RequestParams params);

    /**
     * 施工管理 - 设置账本类型顺序
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("api/zxb/config/type/set_order")
    Observable<BaseResponse> submitTypeOrder(@FieldMap RequestParams params);

    /**
     * 施工管理 - 本期消费列表
     *
     * @param params
     * @return
     */
    @GET("api/zxb/engineer/capital/expend/user")
    Observable<BaseResponse<List<CapitalExpendUserBean>>> getExpendUser(@QueryMap RequestParams params);

    /**
     * 获取登录用户信息
     *
     * @param params
     * @return
     */
    @GET("api/jiajuolcms/account/login/user/info")
    Observable<BaseResponse<List<ClueConfig>>> getUserInfo(@QueryMap RequestParams params);

    /**
     * 线索 - 线索公海列表
     *
     * @param params
     * @return
     */
    @GET("api/zxb/crm/company/clue/list")
    Observable<BaseResponse<NewClueBean>> getClueList(@QueryMap RequestParams params);

    /**
     * 线索 - 领取公海线索
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("api/zxb/crm/follow/company_clue")
    Observable<BaseResponse<String>> doFollowCompanyClue(@FieldMap RequestParams params);

    /**
     * 获取城市
     * @return
     */
    @GET("api/common/city/list")
    Observable<BaseResponse<CityListBean>> getCityList();


    /**
     * 获取 - 装修数据字典
     *
     * @return
     */
    @GET("api/zxb/common/company/dict")
    Observable<BaseResponse<FollowClueDict>> getDict();

    /**
     * 获取带分组的省市级联
     *
     * @return
     */
    @GET("api/common/city/province_group/list")
    Observable<BaseResponse<List<Province>>> getGroupProvinceCityList();

    /**
     * 获取-根据定位获取城市
     *
     * @param params
     * @return
     */
    @GET("api/common/city/locate")
    Observable<BaseResponse<City>> getCityIdBtBaiduCode(@QueryMap HashMap<String, String> params);

    /**
     * 提交跟进记录
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("api/zxb/crm/follow/store")
    Observable<BaseResponse<FollowClue>> submitFollowRecord(@FieldMap RequestParams params);

    /**
     * 获取跟进记录列表
     *
     * @param param
     * @return
     */
    @GET("api/zxb/new/clue/follow/list")
    Observable<BaseResponse<BaseListResponseData<FollowClue>>> getFollowClueList(@QueryMap RequestParams param);

    /**
     * 跟进信息 - 用户画像数据
     *
     * @param param
     * @return
     */
    @GET("api/zxb/crm/follow/info/bigdata")
    Observable<BaseResponse<FollowInfoBigData>> getUserPortraitData(@QueryMap RequestParams param);

    /**
     * 跟进信息 - 获取跟进信息
     *
     * @param params
     * @return
     */
    @GET("api/zxb/new/clue/follow/info")
    Observable<BaseResponse<ClueDetailInfoBean>> getFollowInfo(@QueryMap RequestParams params);

    /**
     * 跟进信息 - 获取线索历史的跟进记录
     *
     * @param params
     * @return
     */
    @GET("api/zxb/new/clue/deal/list")
    Observable<BaseResponse<BaseListResponseData<FollowInfoRecord>>> getFollowInfoRecord(@QueryMap RequestParams params);

    /**
     * 线索 - 新建自有线索
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("api/zxb/crm/self/clue/create")
    Observable<BaseResponse> selfClueCreate(@FieldMap RequestParams params);

    /**
     * 线索 - 设置线索是否有效
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("api/zxb/crm/set/valid")
    Observable<BaseResponse> setCrmValid(@FieldMap RequestParams params);

    /**
     * 平台线索 - 报名详情
     */
    @GET("api/zxb/new/clue/apply/info")
    Observable<BaseResponse<FollowInfoSource>> getReservationDetailData(@QueryMap RequestParams params);

    /**
     * 平台线索 - 线索列表
     */
    @GET("api/zxb/new/clue/list")
    Observable<BaseResponse<NewClueBean>> getCrmPlatformList(@QueryMap RequestParams params);

    /**
     * 平台线索 - 领取平台线索
     */
    @FormUrlEncoded
    @POST("api/zxb/new/clue/claim")
    Observable<BaseResponse<NewClueGetBean>> doFollowPlatformClue(@FieldMap RequestParams params);

    /**
     * 平台线索 - 我的客户线索列表
     */
    @GET("api/zxb/crm/clue/list")
    Observable<BaseResponse<NewClueBean>> getCrmClueList(@QueryMap RequestParams params);


    /**
     * 平台线索 - 提交线索处理记录
     */
    @FormUrlEncoded
    @POST("api/zxb/new/clue/deal/create")
    Observable<BaseResponse> submitClueDealCreate(@FieldMap RequestParams params);


    /**
     * 平台线索 - 完成线索
     */
    @FormUrlEncoded
    @POST("api/zxb/new/clue/finish")
    Observable<BaseResponse> submitFinish(@FieldMap RequestParams params);

    /**
     * 平台线索 - 获取待编辑的客户资料
     */
    @GET("api/zxb/new/clue/owner/update/info")
    Observable<BaseResponse<OwnerInfo>> getApplicantInfo(@QueryMap RequestParams params);

    /**
     * 平台线索 - 撤回撤单
     */
    @FormUrlEncoded
    @POST("api/zxb/new/clue/repeal/revert")
    Observable<BaseResponse> submitRevert(@FieldMap RequestParams params);

    /**
     * 平台线索 - 撤单
     */
    @FormUrlEncoded
    @POST("api/zxb/new/clue/repeal")
    Observable<BaseResponse> submitRepeal(@FieldMap RequestParams params);

    /**
     * 平台线索 - 见面
     */
    @FormUrlEncoded
    @POST("api/zxb/new/clue/meet")
    Observable<BaseResponse> submitMeeting(@FieldMap RequestParams params);

    /**
     * 平台线索 - 自定义预约短信
     */
    @FormUrlEncoded
    @POST("api/zxb/new/clue/message/create")
    Observable<BaseResponse> submitMessage(@FieldMap RequestParams params);

    /**
     * 平台线索 - 提交定金
     */
    @FormUrlEncoded
    @POST("api/zxb/new/clue/deposit")
    Observable<BaseResponse> submitDeposit(@FieldMap RequestParams params);

    /**
     * 平台线索 - 编辑客户资料
     */
    @FormUrlEncoded
    @POST("api/zxb/new/clue/owner/update")
    Observable<BaseResponse> updateApplicantInfo(@FieldMap RequestParams params);

    /**
     * 平台线索 - 获取客户资料
     */
    @GET("api/zxb/new/clue/owner/info")
    Observable<BaseResponse<OwnerInfoNewBean>> getFollowInfoOwnerInfo(@QueryMap RequestParams params);

    /**
     * 平台线索 - 获取线索服务信息
     */
    @GET("api/zxb/new/clue/service")
    Observable<BaseResponse<ShortReportBean>> fetchShortReport(@QueryMap RequestParams params);

    /**
     * 平台线索 - 报名数量
     */
    @GET("api/zxb/new/clue/apply_num")
    Observable<BaseResponse<ApplyNumber>> getApplyNum(@QueryMap RequestParams params);

    /**
     * 平台线索 - 创建申诉
     */
    @FormUrlEncoded
    @POST("api/zxb/new/clue/appeal/create")
    Observable<BaseResponse> submitAppealCreate(@FieldMap RequestParams params);

    /**
     * 个人 - 首页数据
     */
    @GET("api/zxb/admin/user/index")
    Observable<BaseResponse<UserIndexBean>> getAdminUserIndex(@QueryMap RequestParams params);

    /**
     * 获取收支类型
     */
    @GET("api/zxb/config/type/list")
    Observable<BaseResponse<AmountBalanceSubTypeBean>> getAmountBalanceSubType(@QueryMap RequestParams params);

    /**
     * 获取类型列表
     */
    @GET("api/zxb/config/type/list")
    Observable<BaseResponse<List<AmountSubTypeBean>>> getAmountSubType(@QueryMap RequestParams params);


    /**
     * 获取类型icon
     */
    @GET("api/zxb/config/cover/list")
    Observable<BaseResponse<List<AmountSubTypeBean>>> getAmountSubTypeIcon(@QueryMap RequestParams params);

    /**
     * 获取首页菜单配置
     */
    @GET("api/zxb/admin/user/index/menus")
    Observable<BaseResponse<List<AccessConfiguration.ItemListBean>>> doGetIndexMenus(@QueryMap RequestParams params);

    /**
     * 获取个人中心未处理项
     */
    @GET("api/zxb/admin/user/index/nums")
    Observable<BaseResponse<List<AccessConfiguration.CountItemBean>>> doGetIndexNums(@QueryMap RequestParams params);

    /**
     * 公司资料填写
     */
    @FormUrlEncoded
    @POST("api/zxb/company/info/update")
    Observable<BaseResponse> doUpdateCompanyInfo(@FieldMap RequestParams params);

    /**
     * 获取公司资料
     */
    @GET("api/zxb/company/info")
    Observable<BaseResponse<CompanyInfo>> getCompanyInfo(@QueryMap RequestParams params);

    /**
     * 项目经理/工长的首页数据
     */
    @GET("api/zxb/admin/user/index/engineer")
    Observable<BaseResponse<IndexBuildingSiteBean>> getUserIndexEngineer(@QueryMap RequestParams params);

    /**
     * 线索管家的首页数据
     */
    @GET("api/zxb/admin/user/index/clue")
    Observable<BaseResponse<IndexClueManger>> getUserIndexClue(@QueryMap RequestParams params);

    /**
     * 企业 - 服务质量数据
     */
    @GET("api/zxb/company/service/data")
    Observable<BaseResponse<ServiceData>> getCompanyServiceData(@QueryMap RequestParams params);

    /**
     * 首页账本数据
     */
    @GET("api/zxb/admin/user/index/capital")
    Observable<BaseResponse<IndexAccountBookBean>> getAccountBook(@QueryMap RequestParams params);

    /**
     * 获取排名
     */
    @GET("api/zxb/company/score/rank")
    Observable<BaseResponse<IndexRankingBean>> getScoreRank(@QueryMap RequestParams params);

    /**
     * 装修属性字典
     *
     * @return
     */
    @GET("api/common/decorate/attr")
    Observable<BaseResponse<List<DecorateAttrCategory>>> getDecorateDict();

    /**
     * 01. 企业 - 经营信息
     */
    @GET("api/zxb/company/manage/info")
    Observable<BaseResponse<CompanyData>> getCompanyManageInfo(@QueryMap RequestParams params);

    /**
     * 02. 客服 - 客服列表
     */
    @GET("api/zxb/v4/custom/service/list")
    Observable<BaseResponse<BaseListResponseData<CustomServiceBean>>> customserviceList(@QueryMap RequestParams params);

    /**
     * 03. 客服 - 客服详情
     */
    @GET("api/zxb/custom/service/get")
    Observable<BaseResponse<CustomServiceBean>> customserviceGet(@QueryMap RequestParams params);

    /**
     * 04. 客服 - 修改客服的权限设置
     */
    @FormUrlEncoded
    @POST("api/zxb/team/member/set")
    Observable<BaseResponse> setTeamMemberPermission(@FieldMap RequestParams params);

    /**
     * 05. 客服 - 新增客服
     */
    @FormUrlEncoded
    @POST("api/zxb/custom/service/create")
    Observable<BaseResponse> customserviceCreate(@FieldMap RequestParams params);

    /**
     * 06. 客服 - 获取可以新增的客服人员列表
     */
    @GET("api/zxb/team/list")
    Observable<BaseResponse<BaseListResponseData<EmployeerBean>>> getTeamList(@QueryMap RequestParams params);

    /**
     * 团队 - 员工选择列表
     */
    @GET("api/zxb/team/option/list")
    Observable<BaseResponse<BaseListResponseData<EmployeerBean>>> getTeamOptionList(@QueryMap RequestParams params);

    /**
     * 07. 客服 - 获取要编辑的员工信息
     */
    @GET("api/zxb/team/member/info")
    Observable<BaseResponse<TeamMemberInfo>> getTeamMemberInfo(@QueryMap RequestParams params);

    /**
     * 团队 - 新增员工
     */
    @FormUrlEncoded
    @POST("api/zxb/team/member/store")
    Observable<BaseResponse> addTeamMember(@FieldMap RequestParams params);

    /**
     * 09. 团队 - 修改员工信息
     */
    @FormUrlEncoded
    @POST("api/zxb/team/member/update")
    Observable<BaseResponse<TeamMemberInfo>> updateTeamMember(@FieldMap RequestParams params);

    /**
     * 10. 客服 - 删除客服
     */
    @FormUrlEncoded
    @POST("api/zxb/custom/service/delete")
    Observable<BaseResponse> customserviceDelete(@FieldMap RequestParams params);

    /**
     * 11. 客服 - 修改客服
     */
    @FormUrlEncoded
    @POST("api/zxb/custom/service/update")
    Observable<BaseResponse> customserviceUpdate(@FieldMap RequestParams params);

    /**
     * 12/摘要表修改
     */
    @FormUrlEncoded
    @POST("api/zxb/new/clue/source/update")
    Observable<BaseResponse> updateSourceClue(@FieldMap RequestParams params);

    /**
     * 平台线索 - 创建摘要表
     */
    @FormUrlEncoded
    @POST("api/zxb/new/clue/source/create")
    Observable<BaseResponse> createSourceClue(@FieldMap RequestParams params);

    /**
     * 9. create 平台线索预约 - 报名创建
     */
    @FormUrlEncoded
    @POST("api/zxb/new/clue/create")
    Observable<BaseResponse> createClue(@FieldMap RequestParams params);


    /**
     * 获得平台线索摘要表的信息
     *
     * @param params
     * @return
     */
    @GET("api/zxb/new/clue/config/source/list")
    Observable<BaseResponse<ClueConfig>> getClueConfigSourceList(@QueryMap RequestParams params);

    /**
     * 配置 - 获得线索相关配置
     *
     * @param params
     * @return
     */
    @GET("api/zxb/new/clue/config/list")
    Observable<BaseResponse<List<ClueConfig>>> getConfigList(@QueryMap RequestParams params);

    /**
     * 派单系统 - 服务资料展示
     *
     * @param params
     * @return
     */
    @GET("api/zxb/company/statistics")
    Observable<BaseResponse<CompanyStatistics>> getCompanyStatistics(@QueryMap RequestParams params);

    /**
     * 线索 - 渠道摘要数据统计
     *
     * @param params
     * @return
     */
    @GET("api/zxb/new/clue/data/statistics")
    Observable<BaseResponse<List<ClueStatistics>>> getClueStatistics(@QueryMap RequestParams params);

    /**
     * 线索 - 摘要表列表
     *
     * @param params
     * @return
     */
    @GET("api/zxb/new/clue/source/list")
    Observable<BaseResponse<List<ClueConfig.ConfigItem.ConfigSubItem>>> getClueSourceList(@QueryMap RequestParams params);

    /**
     * 线索 - 派单统计
     *
     * @param params
     * @return
     */
    @GET("api/zxb/new/clue/user/list")
    Observable<BaseResponse<ClueUserBean>> getClueUserList(@QueryMap RequestParams params);

    /**
     * 服务资料 - 服务信息
     *
     * @param params
     * @return
     */
    @GET("api/zxb/company/service/info")
    Observable<BaseResponse<ServiceInformationBean>> getServiceInformation(@QueryMap RequestParams params);

    /**
     * 企业 - 获取企业经营数据看板
     */
    @GET("api/zxb/company/data/board")
    Observable<BaseResponse<CompanyStatistics>> getCompanyDataPanel(@QueryMap RequestParams params);

    /**
     * 新的线索提交
     */
    @FormUrlEncoded
    @POST("api/zxb/new/clue/lf/create")
    Observable<BaseResponse> createLfRecord(@FieldMap RequestParams params);


    /**
     * 线索 -创建回访
     */
    @FormUrlEncoded
    @POST("api/zxb/new/clue/reply/create")
    Observable<BaseResponse> createReplyCreate(@FieldMap RequestParams params);

    /**
     * 施工管理 - 获取待编辑的施工信息
     */
    @GET("api/zxb/engineer/get")
    Observable<BaseResponse<TransformClueBean>> doGetBuildEditInfo(@QueryMap RequestParams params);

}
