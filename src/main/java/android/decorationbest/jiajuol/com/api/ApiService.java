/*
 * Declares, as a Retrofit service interface, the HTTP endpoints used for building sites, suppliers
 * and contacts, site budgets and bills, customer clues, team members, templates, and company or
 * home-screen statistics. Every method returns an RxJava 1 Observable of BaseResponse. The
 * BaseResponse is typed with the payload the reply is converted into, or left raw where only the
 * status wrapper is read. Reads are GET requests whose RequestParams map becomes the query string.
 * Every POST pairs @FormUrlEncoded with @FieldMap, so the same kind of map is sent as a form body.
 * Methods share no state, so each call is an independent request and any ordering between them is
 * left to the caller.
 */
package android.decorationbest.jiajuol.com.api;

import android.decorationbest.jiajuol.com.bean.AccessConfiguration;
import android.decorationbest.jiajuol.com.bean.AdminUserStarInfo;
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
import android.decorationbest.jiajuol.com.bean.BuildingStageBean;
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
import android.decorationbest.jiajuol.com.bean.DecorateAttrCategory;
import android.decorationbest.jiajuol.com.bean.EmployeerBean;
import android.decorationbest.jiajuol.com.bean.EngineerBean;
import android.decorationbest.jiajuol.com.bean.EngineerInfo;
import android.decorationbest.jiajuol.com.bean.EngineerPlanInfo;
import android.decorationbest.jiajuol.com.bean.EngineerPreviewBean;
import android.decorationbest.jiajuol.com.bean.EngineerServiceInfo;
import android.decorationbest.jiajuol.com.bean.EngineerStageProcessInfo;
import android.decorationbest.jiajuol.com.bean.EngineerStageProjectBean;
import android.decorationbest.jiajuol.com.bean.FollowClue;
import android.decorationbest.jiajuol.com.bean.FollowInfoRecord;
import android.decorationbest.jiajuol.com.bean.FollowInfoSource;
import android.decorationbest.jiajuol.com.bean.IndexAccountBookBean;
import android.decorationbest.jiajuol.com.bean.IndexBuildingSiteBean;
import android.decorationbest.jiajuol.com.bean.IndexClueManger;
import android.decorationbest.jiajuol.com.bean.InfoBean;
import android.decorationbest.jiajuol.com.bean.LinkManBean;
import android.decorationbest.jiajuol.com.bean.NewClueBean;
import android.decorationbest.jiajuol.com.bean.NewClueGetBean;
import android.decorationbest.jiajuol.com.bean.OrderBean;
import android.decorationbest.jiajuol.com.bean.OrderInfoBean;
import android.decorationbest.jiajuol.com.bean.OrderSiteBean;
import android.decorationbest.jiajuol.com.bean.OwnerInfo;
import android.decorationbest.jiajuol.com.bean.OwnerInfoNewBean;
import android.decorationbest.jiajuol.com.bean.PhotoQuality;
import android.decorationbest.jiajuol.com.bean.PieChartBean;
import android.decorationbest.jiajuol.com.bean.ProjectProgressInfo;
import android.decorationbest.jiajuol.com.bean.ProjectRecord;
import android.decorationbest.jiajuol.com.bean.ProjectRecordResponseData;
import android.decorationbest.jiajuol.com.bean.ProjectStatInfo;
import android.decorationbest.jiajuol.com.bean.Province;
import android.decorationbest.jiajuol.com.bean.ServiceData;
import android.decorationbest.jiajuol.com.bean.ShortReportBean;
import android.decorationbest.jiajuol.com.bean.StageAndProcessInfo;
import android.decorationbest.jiajuol.com.bean.SupplierBean;
import android.decorationbest.jiajuol.com.bean.TeamMemberInfo;
import android.decorationbest.jiajuol.com.bean.TempletInfo;
import android.decorationbest.jiajuol.com.bean.TransformClueBean;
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

public interface ApiService {

    /**
     * 供应商订单中的工地列表接口
     *
     * @param requestParams
     * @return
     */
    @GET("api/zxb/supplier/engineer/list")
    Observable<BaseResponse<BaseListResponseData<OrderSiteBean>>> getSupplierEngineerList(
            @QueryMap RequestParams requestParams);

    /**
     * 创建工地
     *
     * @param fields
     * @return
     */
    @POST("api/zxb/engineer/create")
    @FormUrlEncoded
    Observable<BaseResponse> createEngineer(@FieldMap RequestParams fields);

    /**
     * 编辑工地
     *
     * @param fields
     * @return
     */
    @POST("api/zxb/engineer/update")
    @FormUrlEncoded
    Observable<BaseResponse> updateEngineer(@FieldMap RequestParams fields);

    /**
     * Posts a site's team assignment as a form body. The result is a raw BaseResponse, so only the
     * status wrapper is read and no updated team comes back. The current assignment is read with
     * listEngineerTeams, and candidate people come from listTeamOptions or listTeamOptionsPage,
     * which both call the same team/option/list path. After this call succeeds, a screen showing
     * assigned workers has to request engineer/team/list again to see the change, since nothing in
     * this interface keeps a copy.
     */
    @POST("api/zxb/engineer/team/update")
    @FormUrlEncoded
    Observable<BaseResponse> updateEngineerTeam(@FieldMap RequestParams fields);

    /**
     * Fetches the home-screen menu entries as a plain list of AccessConfiguration.ItemListBean
     * rather than a BaseListResponseData page, so the whole list arrives in one response with no
     * paging data. It shares the admin/user/index prefix with getIndexNums, getIndexEngineer,
     * getIndexCapital and getIndexClue. Each of these is a separate request, so a screen that
     * combines them gets independent Observables that can finish in any order or fail on their
     * own.
     */
    @GET("api/zxb/admin/user/index/menus")
    Observable<BaseResponse<List<AccessConfiguration.ItemListBean>>> getIndexMenus(@QueryMap RequestParams params);

    /**
     * Fetches home-screen counts as a list of AccessConfiguration.CountItemBean, the nested type
     * beside the ItemListBean returned by getIndexMenus. The two lists come from separate
     * endpoints, and neither response carries the other. Any pairing of a count with a menu entry
     * therefore has to be done by the caller, using fields inside the beans. A network or
     * conversion failure reaches the subscriber as an error, not as an empty list.
     */
    @GET("api/zxb/admin/user/index/nums")
    Observable<BaseResponse<List<AccessConfiguration.CountItemBean>>> getIndexNums(@QueryMap RequestParams params);

    /**
     * 工地详情
     */
    @GET("api/zxb/engineer/get")
    Observable<BaseResponse<TransformClueBean>> getEngineer(@QueryMap RequestParams requestParams);

    /**
     * 供货人列表
     */
    @GET("api/zxb/supplier/list")
    Observable<BaseResponse<BaseListResponseData<SupplierBean>>> listSuppliers(@QueryMap RequestParams requestParams);

    /**
     * 联系人或采购:请求工地、项目下所有联系人
     */
    @GET("api/zxb/linkman/list")
    Observable<BaseResponse<BaseListResponseData<LinkManBean>>> listLinkmen(@QueryMap RequestParams requestParams);

    /**
     * 新建供货人提交
     */
    @POST("api/zxb/supplier/create")
    @FormUrlEncoded
    Observable<BaseResponse> createSupplier(@FieldMap RequestParams requestParams);

    /**
     * 新建联系人提交/项目、工地联系人
     */
    @POST("api/zxb/linkman/create")
    @FormUrlEncoded
    Observable<BaseResponse> createLinkman(@FieldMap RequestParams requestParams);


    /**
     * 编辑联系人提交 /项目、工地联系人
     */
    @POST("api/zxb/linkman/update")
    @FormUrlEncoded
    Observable<BaseResponse> updateLinkman(@FieldMap RequestParams requestParams);

    /**
     * 供应商删除供应商
     *
     * @param fields
     * @return
     */
    @POST("api/zxb/supplier/delete")
    @FormUrlEncoded
    Observable<BaseResponse> deleteSupplier(@FieldMap RequestParams fields);

    /**
     * 供应商更新供应商
     *
     * @param fields
     * @return
     */
    @POST("api/zxb/supplier/update")
    @FormUrlEncoded
    Observable<BaseResponse> updateSupplier(@FieldMap RequestParams fields);

    /**
     * 供应商查看供应商
     *
     * @param requestParams
     * @return
     */
    @GET("api/zxb/supplier/get")
    Observable<BaseResponse<SupplierBean>> getSupplier(@QueryMap RequestParams requestParams);

    /**
     * 获取工地预览页信息，包含工地基本数据以及与我相关的数据汇总
     *
     * @param requestParams
     * @return
     */
    @GET("api/zxb/engineer/preview")
    Observable<BaseResponse<EngineerPreviewBean>> getEngineerPreview(@QueryMap RequestParams requestParams);

    /**
     * 工地动态列表
     *
     * @param queryMap
     * @return
     */
    @GET("api/zxb/engineer/process/list")
    Observable<BaseResponse<ProjectRecordResponseData<ProjectRecord>>> listEngineerProcessRecords(@QueryMap RequestParams queryMap);

    /**
     * 工地动态
     *
     * @param queryMap
     * @return
     */
    @GET("api/zxb/engineer/process/dynamic")
    Observable<BaseResponse<ProjectRecordResponseData<ProjectRecord>>> listEngineerProcessDynamics(@QueryMap RequestParams queryMap);


    /**
     * 供应商订单列表接口
     *
     * @param queryMap
     * @return
     */
    @GET("api/zxb/supplier/order/list")
    Observable<BaseResponse<BaseListResponseData<OrderBean>>> listSupplierOrders(@QueryMap RequestParams queryMap);

    /**
     * 查询未录入下单信息的订单详情
     *
     * @param queryMap
     * @return
     */
    @GET("api/zxb/supplier/unrecipient/order/info")
    Observable<BaseResponse<OrderInfoBean>> getUnrecipientOrderInfo(@QueryMap RequestParams queryMap);

    /**
     * Reads a site's capital list with GET. The payload is one BuildingBookingBean rather than a
     * BaseListResponseData page, so whatever list it carries sits inside that bean.
     * getEngineerCapitalInfo returns the same type from capital/info, and getEngineerCapital
     * returns EngineerInfo from capital/get, so reads on this prefix differ only by path and
     * payload type. Entries are changed through createEngineerCapital, updateEngineerCapital and
     * deleteEngineerCapital. The delete call is itself a GET and carries its parameters in the
     * query string.
     */
    @GET("api/zxb/engineer/capital/list")
    Observable<BaseResponse<BuildingBookingBean>> listEngineerCapitals(@QueryMap RequestParams queryMap);

    /**
     * Parses capital/info into the same BuildingBookingBean that listEngineerCapitals returns, so
     * one consumer can handle either result. However, which fields are filled depends on what the
     * server sends for each path, and a matching type does not mean matching contents.
     * Re-subscribing to the same Observable sends the same query again, so fresh parameters need a
     * new call with a new RequestParams.
     */
    @GET("api/zxb/engineer/capital/info")
    Observable<BaseResponse<BuildingBookingBean>> getEngineerCapitalInfo(@QueryMap RequestParams queryMap);

    /**
     * Returns EngineerInfo, a different payload from the two capital reads above, although it
     * shares their capital path prefix. Breakdowns on the same prefix come from
     * getEngineerCapitalDetail, parsed into a PieChartBean, and from
     * listEngineerCapitalTypeDetails, parsed into a paged BaseListResponseData of
     * CapitalTypeDetailBean. Pairing a path with the wrong payload type does not fail at compile
     * time; the mismatch only shows up when the response is converted.
     */
    @GET("api/zxb/engineer/capital/get")
    Observable<BaseResponse<EngineerInfo>> getEngineerCapital(@QueryMap RequestParams queryMap);

    /**
     * 工地预算或支出
     *
     * @param queryMap
     * @return
     */
    @GET("api/zxb/engineer/capital/detail")
    Observable<BaseResponse<PieChartBean>> getEngineerCapitalDetail(@QueryMap RequestParams queryMap);

    /**
     * 工地预算或支出分类明细
     *
     * @param queryMap
     * @return
     */
    @GET("api/zxb/engineer/capital/type/detail")
    Observable<BaseResponse<BaseListResponseData<CapitalTypeDetailBean>>> listEngineerCapitalTypeDetails(@QueryMap RequestParams queryMap);

    /**
     * 工地账单列表
     *
     * @param queryMap
     * @return
     */
    @GET("api/zxb/engineer/bill/list")
    Observable<BaseResponse<BaseListResponseData<Book>>> listEngineerBills(@QueryMap RequestParams queryMap);

    /**
     * 获取定位城市列表
     *
     * @return
     */
    @GET("api/common/city/list")
    Observable<BaseResponse<CityListBean>> listCities();

    /**
     * 首页公司信息数据
     */

    @GET("api/zxb/company/info")
    Observable<BaseResponse<CompanyInfo>> getCompanyInfo(@QueryMap RequestParams queryMap);

    /**
     * 获取定位的城市信息
     *
     * @return
     */
    @GET("api/common/city/locate")
    Observable<BaseResponse<City>> locateCity(@QueryMap HashMap<String, String> map);

    /**
     * 获取首页工地信息
     *
     * @param queryMap
     * @return
     */
    @GET("api/zxb/admin/user/index/engineer")
    Observable<BaseResponse<IndexBuildingSiteBean>> getIndexEngineer(@QueryMap RequestParams queryMap);

    /**
     * 资金筛选类型列表
     *
     * @param queryMap
     * @return
     */
    @GET("api/zxb/config/type/list")
    Observable<BaseResponse<List<AmountSubTypeBean>>> listAmountSubTypes(@QueryMap RequestParams queryMap);

    /**
     * 资金结余分类列表
     *
     * @param queryMap
     * @return
     */
    @GET("api/zxb/config/type/list")
    Observable<BaseResponse<AmountBalanceSubTypeBean>>listAmountBalanceSubTypes(@QueryMap RequestParams queryMap);
    /**
     * 垫资分类信息
     *
     * @param queryMap
     * @return
     */
    @GET("api/zxb/config/cover/list")
    Observable<BaseResponse<List<AmountSubTypeBean>>> listAmountCoverSubTypes(@QueryMap RequestParams queryMap);

    /**
     * 工地经营业绩
     *
     * @param queryMap
     * @return
     */
    @GET("api/zxb/company/manage/info")
    Observable<BaseResponse<CompanyData>> getCompanyManageInfo(@QueryMap RequestParams queryMap);

    /**
     * 公司服务质量数据
     *
     * @param requestParams
     * @return
     */
    @GET("api/zxb/company/service/data")
    Observable<BaseResponse<ServiceData>> getCompanyServiceData(@QueryMap RequestParams requestParams);

    /**
     * 添加客资分类
     *
     * @param requestParams
     * @return
     */
    @POST("api/zxb/config/type/create")
    @FormUrlEncoded
    Observable<BaseResponse> createConfigType(@FieldMap RequestParams requestParams);

    /**
     * 添加客户跟进信息
     *
     * @param requestParams
     * @return
     */
    @POST("api/zxb/new/clue/reply/create")
    @FormUrlEncoded
    Observable<BaseResponse> createClueReply(@FieldMap RequestParams requestParams);

    /**
     * 修改客资分类的分类名称
     *
     * @param requestParams
     * @return
     */
    @POST("api/zxb/config/type/update")
    @FormUrlEncoded
    Observable<BaseResponse> updateConfigType(@FieldMap RequestParams requestParams);

    /**
     * 调整账本科目分类顺序
     *
     * @param requestParams
     * @return
     */
    @POST("api/zxb/config/type/set_order")
    @FormUrlEncoded
    Observable<BaseResponse> setConfigTypeOrder(@FieldMap RequestParams requestParams);


    /**
     * 获取客资跟进相关信息
     *
     * @param queryMap
     * @return
     */
    @GET("api/zxb/new/clue/follow/info")
    Observable<BaseResponse<ClueDetailInfoBean>> getClueFollowInfo(@QueryMap RequestParams queryMap);

    /**
     * 查询客资汇总
     *
     * @param queryMap
     * @return
     */
    @GET("api/zxb/new/clue/service")
    Observable<BaseResponse<ShortReportBean>> getClueService(@QueryMap RequestParams queryMap);

    /**
     * 获取日历客资跟进的状态列表
     *
     * @param queryMap
     * @return
     */
    @GET("api/zxb/new/clue/data/statistics")
    Observable<BaseResponse<List<ClueStatistics>>> listClueStatistics(@QueryMap RequestParams queryMap);

    /**
     * 查询客资来源列表
     *
     * @param queryMap
     * @return
     */
    @GET("api/zxb/new/clue/config/source/list")
    Observable<BaseResponse<ClueConfig>> getClueConfigSources(@QueryMap RequestParams queryMap);

    /**
     * 客资沟通消息创建
     *
     * @param requestParams
     * @return
     */
    @FormUrlEncoded
    @POST("api/zxb/new/clue/message/create")
    Observable<BaseResponse> createClueMessage(@FieldMap RequestParams requestParams);

    /**
     * 用户撤销
     *
     * @param requestParams
     * @return
     */
    @FormUrlEncoded
    @POST("api/zxb/new/clue/repeal/revert")
    Observable<BaseResponse> revertClueRepeal(@FieldMap RequestParams requestParams);

    /**
     * 获取工地项目汇总信息
     *
     * @param queryMap
     * @return
     */
    @GET("api/zxb/engineer/project/stat")
    Observable<BaseResponse<ProjectStatInfo>> getProjectStat(@QueryMap RequestParams queryMap);

    /**
     * 工地项目列表
     *
     * @param queryMap
     * @return
     */
    @GET("api/zxb/engineer/project")
    Observable<BaseResponse<BaseListResponseData<ProjectProgressInfo>>> listProjects(@QueryMap RequestParams queryMap);

    /**
     * 工地动态列表
     *
     * @param queryMap
     * @return
     */
    @GET("api/zxb/engineer/process/list")
    Observable<BaseResponse<ProjectRecordResponseData<ProjectRecord>>> listEngineerProcessItems(@QueryMap RequestParams queryMap);

    /**
     * 首页 动态显示用户操作
     *
     * @param queryMap
     * @return
     */
    @FormUrlEncoded
    @POST("api/zxb/engineer/process/show")
    Observable<BaseResponse> showEngineerProcess(@FieldMap RequestParams queryMap);

    /**
     * 工地阶段及阶段流程列表
     *
     * @param queryMap
     * @return
     */
    @GET("api/zxb/engineer/stage")
    Observable<BaseResponse<BaseListResponseData<EngineerStageProcessInfo>>> listEngineerStageProcesses(@QueryMap RequestParams queryMap);

    /**
     * 工地阶段及阶段流程看板
     *
     * @param queryMap
     * @return
     */
    @GET("api/zxb/engineer/stage/project")
    Observable<BaseResponse<EngineerStageProjectBean>> getEngineerStageProject(@QueryMap RequestParams queryMap);

    /**
     * 查询工地列表阶段名称选项
     *
     * @param queryMap
     * @return
     */
    @GET("api/zxb/engineer/stage/list")
    Observable<BaseResponse<List<BuildingStageBean>>> listBuildingStages(@QueryMap RequestParams queryMap);

    /**
     * 工地项目列表 删选筛选功能列表
     *
     * @param queryMap
     * @return
     */
    @GET("api/zxb/engineer/project/list")
    Observable<BaseResponse<BaseListResponseData<ProjectProgressInfo>>> listEngineerProjects(@QueryMap RequestParams queryMap);

    /**
     * 公司工地服务数据
     *
     * @param requestParams
     * @return
     */
    @GET("api/zxb/company/engineer/service")
    Observable<BaseResponse<EngineerServiceInfo>> getCompanyEngineerService(@QueryMap RequestParams requestParams);

    /**
     * 添加评论
     *
     * @param requestParams
     * @return
     */
    @FormUrlEncoded
    @POST("api/zxb/engineer/process/comment")
    Observable<BaseResponse> commentEngineerProcess(@FieldMap RequestParams requestParams);

    /**
     * 工地动态删除
     *
     * @param queryMap
     * @return
     */
    @GET("api/zxb/engineer/process/delete")
    Observable<BaseResponse> deleteEngineerProcess(@QueryMap RequestParams queryMap);

    /**
     * 删除工地资金预算支出信息
     *
     * @param queryMap
     * @return
     */
    @GET("api/zxb/engineer/capital/delete")
    Observable<BaseResponse> deleteEngineerCapital(@QueryMap RequestParams queryMap);

    /**
     * 更新资金列表 数据
     *
     * @param requestParams
     * @return
     */
    @FormUrlEncoded
    @POST("api/zxb/engineer/capital/update")
    Observable<BaseResponse> updateEngineerCapital(@FieldMap RequestParams requestParams);

    /**
     * Creates a site progress entry by posting form fields. The reply is a raw BaseResponse, so no
     * typed payload, such as the new entry, is parsed out. The entry is read back through
     * listEngineerProcessRecords and listEngineerProcessItems, which both call process/list with
     * the same response type, and through listEngineerProcessDynamics on process/dynamic. Edits go
     * through updateEngineerProcess and comments through commentEngineerProcess. Removal goes
     * through deleteEngineerProcess, which uses GET, so its arguments appear in the request URL
     * instead of a form body.
     */
    @FormUrlEncoded
    @POST("api/zxb/engineer/process/create")
    Observable<BaseResponse> createEngineerProcess(@FieldMap RequestParams requestParams);

    /**
     * 结束工地
     *
     * @param requestParams
     * @return
     */
    @POST("api/zxb/engineer/finish")
    @FormUrlEncoded
    Observable<BaseResponse> finishEngineer(@FieldMap RequestParams requestParams);

    /**
     * 提交工地照片质量
     *
     * @param requestParams
     * @return
     */
    @POST("api/zxb/engineer/photo/create")
    @FormUrlEncoded
    Observable<BaseResponse<PhotoQuality>> createEngineerPhoto(@FieldMap RequestParams requestParams);

    /**
     * 删除工地照片质量
     *
     * @param requestParams
     * @return
     */
    @POST("api/zxb/engineer/photo/delete")
    @FormUrlEncoded
    Observable<BaseResponse<PhotoQuality>> deleteEngineerPhoto(@FieldMap RequestParams requestParams);

    /**
     * 用户搜索结果
     *
     * @param queryMap
     * @return
     */
    @GET("api/zxb/engineer/capital/expend/user")
    Observable<BaseResponse<List<CapitalExpendUserBean>>> listCapitalExpendUsers(@QueryMap RequestParams queryMap);

    /**
     * 新增工地资金预算支出选择
     *
     * @param requestParams
     * @return
     */
    @POST("api/zxb/engineer/capital/create")
    @FormUrlEncoded
    Observable<BaseResponse> createEngineerCapital(@FieldMap RequestParams requestParams);


    /**
     * 添加工地和指派工人，工地选择框 列表
     *
     * @param queryMap
     * @return
     */
    @GET("api/zxb/team/option/list")
    Observable<BaseResponse<BaseListResponseData<EmployeerBean>>> listTeamOptions(@QueryMap RequestParams queryMap);


    /**
     * 员工列表
     *
     * @param queryMap
     * @return
     */
    @GET("api/zxb/team/list")
    Observable<BaseResponse<BaseListResponseData<EmployeerBean>>> listTeams(@QueryMap RequestParams queryMap);

    /**
     * 工地选择工人，员工选择列表
     *
     * @param queryMap
     * @return
     */
    @GET("api/zxb/team/option/list")
    Observable<BaseResponse<BaseListResponseData<EmployeerBean>>> listTeamOptionsPage(@QueryMap RequestParams queryMap);

    /**
     * 已指派工人列表
     *
     * @param requestParams
     * @return
     */
    @GET("api/zxb/engineer/team/list")
    Observable<BaseResponse<BaseListBuildingTeamResponseData<EmployeerBean>>> listEngineerTeams(@QueryMap RequestParams requestParams);

    /**
     * 封面图修改
     *
     * @param requestParams
     * @return
     */
    @POST("api/zxb/engineer/update/cover")
    @FormUrlEncoded
    Observable<BaseResponse> updateEngineerCover(@FieldMap RequestParams requestParams);

    /**
     * 指派客户
     *
     * @param queryMap
     * @return
     */
    @POST("api/zxb/new/clue/update/user")
    @FormUrlEncoded
    Observable<BaseResponse> updateClueUser(@FieldMap RequestParams queryMap);

    /**
     * 管家添加工人提交数据
     *
     * @param requestParams
     * @return
     */
    @POST("api/zxb/team/member/store")
    @FormUrlEncoded
    Observable<BaseResponse> storeTeamMember(@FieldMap RequestParams requestParams);

    /**
     * 管家更新员工数据
     *
     * @param requestParams
     * @return
     */
    @POST("api/zxb/team/member/update")
    @FormUrlEncoded
    Observable<BaseResponse<TeamMemberInfo>> updateTeamMember(@FieldMap RequestParams requestParams);

    /**
     * 管家查询员工信息
     *
     * @param requestParams
     * @return
     */
    @GET("api/zxb/team/member/info")
    Observable<BaseResponse<TeamMemberInfo>> getTeamMemberInfo(@QueryMap RequestParams requestParams);

    /**
     * 管家编辑动态相关信息和照片
     *
     * @param requestParams
     * @return
     */
    @POST("api/zxb/engineer/process/update")
    @FormUrlEncoded
    Observable<BaseResponse> updateEngineerProcess(@FieldMap RequestParams requestParams);

    /**
     * 设置客户是否有效或者无效
     *
     * @param requestParams
     * @return
     */
    @POST("api/zxb/crm/set/valid")
    @FormUrlEncoded
    Observable<BaseResponse> setCrmValid(@FieldMap RequestParams requestParams);

    /**
     * 团队或个人的成交情况列表
     *
     * @param queryMap
     * @return
     */
    @GET("api/zxb/new/clue/deal/list")
    Observable<BaseResponse<BaseListResponseData<FollowInfoRecord>>> listClueDeals(@QueryMap RequestParams queryMap);

    /**
     * 客资转移经销商资料查询
     *
     * @param requestParams
     * @return
     */
    @GET("api/zxb/new/clue/owner/info")
    Observable<BaseResponse<OwnerInfoNewBean>> getClueOwnerInfo(@QueryMap RequestParams requestParams);

    /**
     * 大数据客户跟进信息
     *
     * @param requestParams
     * @return
     */
    @GET("api/zxb/crm/follow/info/bigdata")
    Observable<BaseResponse<List<InfoBean>>> listCrmFollowInfoBigData(@QueryMap RequestParams requestParams);

    /**
     * 查询潜在客资和回访数量信息
     *
     * @param queryMap
     * @return
     */
    @GET("api/zxb/new/clue/apply/info")
    Observable<BaseResponse<FollowInfoSource>> getClueApplyInfo(@QueryMap RequestParams queryMap);

    /**
     * 查询资金总额/垫资总额等
     *
     * @param requestParams
     * @return
     */
    @GET("api/zxb/admin/user/index/capital")
    Observable<BaseResponse<IndexAccountBookBean>> getIndexCapital(@QueryMap RequestParams requestParams);

    /**
     * 查询随刊后客资和公司独家客资数量信息
     *
     * @param requestParams
     * @return
     */
    @GET("api/zxb/admin/user/index/clue")
    Observable<BaseResponse<IndexClueManger>> getIndexClue(@QueryMap RequestParams requestParams);

    /**
     * 获取装修属性列表
     *
     * @return
     */
    @GET("api/common/decorate/attr")
    Observable<BaseResponse<List<DecorateAttrCategory>>> listDecorateAttrs();

    /**
     * 数据看板首页
     *
     * @param requestParams
     * @return
     */
    @GET("api/zxb/company/data/board")
    Observable<BaseResponse<CompanyStatistics>> getCompanyDataBoard(@QueryMap RequestParams requestParams);

    /**
     * 工地动态评论列表
     *
     * @param requestParams
     * @return
     */
    @GET("api/zxb/engineer/process/comment/list")
    Observable<BaseResponse<ProjectRecord.CommentListBean>> listEngineerProcessComments(@QueryMap RequestParams requestParams);

    /**
     * 查询经销商某人星级
     *
     * @param queryMap
     * @return
     */
    @GET("api/zxb/admin/user/star")
    Observable<BaseResponse<AdminUserStarInfo>> getAdminUserStar(@QueryMap  RequestParams queryMap);

    /**
     * 获取小程序二维码
     *
     * @param requestParams
     * @return
     */
    @GET("api/zxb/engineer/xcx/code")
    Observable<BaseResponse> getEngineerXcxCode(@QueryMap RequestParams requestParams);

    /**
     * 模版可匹配列表
     *
     * @param requestParams
     * @return
     */
    @GET("api/zxb/engineer/template/match/list")
    Observable<BaseResponse<BaseListResponseData<TempletInfo>>> listTemplateMatches(@QueryMap RequestParams requestParams);

    /**
     * 模版匹配关联工地
     *
     * @param requestParams
     * @return
     */
    @POST("api/zxb/engineer/template/match")
    @FormUrlEncoded
    Observable<BaseResponse> matchEngineerTemplate(@FieldMap RequestParams requestParams);

    /**
     * 模版项目总计下页
     *
     * @param queryMap
     * @return
     */
    @GET("api/zxb/engineer/stage/all/project")
    Observable<BaseResponse<StageAndProcessInfo>> getAllStageProjects(@QueryMap RequestParams queryMap);

    /**
     * 查询工地模型所有信息
     *
     * @param queryMap
     * @return
     */
    @GET("api/zxb/engineer/plan")
    Observable<BaseResponse<BaseListBuildingSitesResponseData<EngineerPlanInfo>>> listEngineerPlans(@QueryMap RequestParams queryMap);

    /**
     * 客户创建模版
     *
     * @param requestParams
     * @return
     */
    @POST("api/zxb/engineer/template/save")
    @FormUrlEncoded
    Observable<BaseResponse> saveEngineerTemplate(@FieldMap RequestParams requestParams);

    /**
     *  到店区域列表
     *
     * @return
     */
    @GET("api/common/city/province_group/list")
    Observable<BaseResponse<List<Province>>> listProvinceGroups();

    /**
     * 保存客户跟进信息
     *
     * @param requestParams
     * @return
     */
    @FormUrlEncoded
    @POST("api/zxb/crm/follow/store")
    Observable<BaseResponse<FollowClue>> storeCrmFollow(@FieldMap RequestParams requestParams);


    /**
     * 客资转移经销商资料查询
     *
     * @param queryMap
     * @return
     */
    @GET("api/zxb/new/clue/owner/update/info")
    Observable<BaseResponse<OwnerInfo>> getClueOwnerUpdateInfo(@QueryMap RequestParams queryMap);

    /**
     * 获取客资跟进列表
     *
     * @param requestParams
     * @return
     */
    @GET("api/zxb/new/clue/follow/list")
    Observable<BaseResponse<BaseListResponseData<FollowClue>>> listClueFollows(@QueryMap RequestParams requestParams);

    /**
     * 客资认领列表
     *
     * @return
     */
    @GET("api/zxb/new/clue/option/list")
    Observable<BaseResponse<BaseListResponseData<TransformClueBean>>> listClueOptions(@QueryMap RequestParams requestParams);

    /**
     * 大数据查询list列表
     *
     * @param requestParams
     * @return
     */
    @GET("api/zxb/crm/clue/list")
    Observable<BaseResponse<NewClueBean>> listCrmClues(@QueryMap RequestParams requestParams);

    /**
     * Lists clues into a NewClueBean, the same payload type as listCrmClues, which reads
     * crm/clue/list instead. Both return a single bean rather than a BaseListResponseData, so any
     * paging fields live inside NewClueBean. Filters and page values are whatever the caller puts
     * in RequestParams. Loading another page means building a new map and making a new call,
     * because re-subscribing to an earlier Observable would resend the earlier parameters.
     */
    @GET("api/zxb/new/clue/list")
    Observable<BaseResponse<NewClueBean>> listClues(@QueryMap RequestParams requestParams);

    /**
     * 重新邀请客资所属经销商
     *
     * @param fields
     * @return
     */
    @FormUrlEncoded
    @POST("api/zxb/new/clue/owner/update")
    Observable<BaseResponse> updateClueOwner(@FieldMap RequestParams fields);


    /**
     * 查询客资来源创建人列表
     *
     * @param queryMap
     * @return
     */
    @GET("api/zxb/new/clue/source/list")
    Observable<BaseResponse<List<ClueConfig.ConfigItem.ConfigSubItem>>> listClueSources(@QueryMap RequestParams queryMap);

    /**
     * 客资来源创建
     *
     * @param requestParams
     * @return
     */
    @POST("api/zxb/new/clue/source/create")
    @FormUrlEncoded
    Observable<BaseResponse> createClueSource(@FieldMap RequestParams requestParams);

    /**
     * Updates an existing clue source by form post; its counterpart, createClueSource, posts the
     * same kind of map to source/create. Sources are read back in two shapes. listClueSources
     * returns a flat list of ClueConfig.ConfigItem.ConfigSubItem from new/clue/source/list, while
     * getClueConfigSources returns a whole ClueConfig from new/clue/config/source/list. After an
     * update, the caller has to request again whichever of these it displays.
     */
    @POST("api/zxb/new/clue/source/update")
    @FormUrlEncoded
    Observable<BaseResponse> updateClueSource(@FieldMap RequestParams requestParams);

    /**
     * Creates a clue from the form fields and returns only a raw BaseResponse, so no typed clue
     * comes back and a list call is needed to see it. Other clue actions each have their own POST
     * in this interface: repealClue, revertClueRepeal, createClueAppeal, depositClue, meetClue,
     * finishClue, createClueDeal, createClueLf, claimClue and updateClueOwner. Of these, only
     * claimClue parses a payload, a NewClueGetBean; the rest give back the status wrapper alone.
     */
    @POST("api/zxb/new/clue/create")
    @FormUrlEncoded
    Observable<BaseResponse> createClue(@FieldMap RequestParams requestParams);

    /**
     * 客资撤销
     *
     * @param requestParams
     * @return
     */
    @POST("api/zxb/new/clue/repeal")
    @FormUrlEncoded
    Observable<BaseResponse> repealClue(@FieldMap RequestParams requestParams);


    /**
     * 客资申诉
     *
     * @param requestParams
     * @return
     */
    @POST("api/zxb/new/clue/appeal/create")
    @FormUrlEncoded
    Observable<BaseResponse> createClueAppeal(@FieldMap RequestParams requestParams);

    /**
     * 客资 --交定金
     *
     * @param requestParams
     * @return
     */
    @POST("api/zxb/new/clue/deposit")
    @FormUrlEncoded
    Observable<BaseResponse> depositClue(@FieldMap RequestParams requestParams);

    /**
     * 客资 --关闭
     *
     * @param requestParams
     * @return
     */
    @POST("api/zxb/new/clue/finish")
    @FormUrlEncoded
    Observable<BaseResponse> finishClue(@FieldMap RequestParams requestParams);

    /**
     * 客资 --已到访
     *
     * @param requestParams
     * @return
     */
    @POST("api/zxb/new/clue/meet")
    @FormUrlEncoded
    Observable<BaseResponse> meetClue(@FieldMap RequestParams requestParams);

    /**
     * 客资 --结果选择填写
     *
     * @param requestParams
     * @return
     */
    @POST("api/zxb/new/clue/deal/create")
    @FormUrlEncoded
    Observable<BaseResponse> createClueDeal(@FieldMap RequestParams requestParams);

    /**
     * 登记随刊后客资成为公司独家客户
     *
     * @param requestParams
     * @return
     */
    @POST("api/zxb/new/clue/lf/create")
    @FormUrlEncoded
    Observable<BaseResponse> createClueLf(@FieldMap RequestParams requestParams);

    /**
     * 认领客资
     *
     * @param requestParams
     * @return
     */
    @POST("api/zxb/new/clue/claim")
    @FormUrlEncoded
    Observable<BaseResponse<NewClueGetBean>> claimClue(@FieldMap RequestParams requestParams);

    /**
     * 获取客资申请次数
     *
     * @param requestParams
     * @return
     */
    @GET("api/zxb/new/clue/apply_num")
    Observable<BaseResponse<ApplyNumber>> getClueApplyNum(@QueryMap RequestParams requestParams);

    /**
     * 查询客资列表配置项
     *
     * @param queryMap
     * @return
     */
    @GET("api/zxb/new/clue/config/list")
    Observable<BaseResponse<List<ClueConfig>>> listClueConfigs(@QueryMap RequestParams queryMap);

    /**
     * 查询客资用户列表
     *
     * @param queryMap
     * @return
     */
    @GET("api/zxb/new/clue/user/list")
    Observable<BaseResponse<ClueUserBean>> listClueUsers(@QueryMap RequestParams queryMap);

    /**
     * 编辑企业信息提交
     *
     * @param requestParams
     * @return
     */
    @POST("api/zxb/company/info/update")
    @FormUrlEncoded
    Observable<BaseResponse> updateCompanyInfo(@FieldMap RequestParams requestParams);

    /**
     * 搜索官方楼盘
     *
     * @param queryMap
     * @return
     */
    @GET("api/zxb/common/building/search/list")
    Observable<BaseResponse<List<BuildingBean>>> searchBuildings(@QueryMap RequestParams queryMap);

    /**
     * 获取工地列表
     *
     * @param requestParams
     * @return
     */
    @GET("api/zxb/engineer/list")
    Observable<BaseResponse<BaseListBuildingSitesResponseData<EngineerBean>>> listEngineers(@QueryMap RequestParams requestParams);

}
