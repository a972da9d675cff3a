/*
 * Sends the app's requests to the server's ApiService through one shared singleton. Each public
 * method builds a RequestParams map, or adds to the caller's, usually with admin_user_id from
 * LoginUtil and sometimes the app token, then calls one ApiService method. The resulting
 * Observable does its network work on the io scheduler and delivers results on the Android main
 * thread. Most methods pass the caller's Observer straight through. A few loaders supply their own
 * Observer and save successful data into ClueConfigStore, LocationCache or LocationStore. Every
 * method except loadCities overwrites the inherited subscription field, so it only refers to the
 * most recently started request.
 */
package android.decorationbest.jiajuol.com.api;

import android.content.Context;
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
import android.decorationbest.jiajuol.com.callback.CitySelection;
import android.decorationbest.jiajuol.com.utils.ClueConfigStore;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.LocationCache;
import android.decorationbest.jiajuol.com.utils.LocationStore;
import android.decorationbest.jiajuol.com.utils.LoginUtil;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.util.Log;

import com.raltetor.base.common.utils.JLog;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Wraps the ApiService endpoints; every request is sent with the current admin user id.
 */
public class DecorationApiManager extends BaseService {

    /**
     * Lazily created shared instance. Only the Context passed on the first call to getInstance is
     * used to build it; Contexts passed on later calls are ignored.
     */
    private static DecorationApiManager instance;

    /**
     * ApiService implementation obtained once from ServerApiManager. Every request in this class
     * goes through it, so the endpoints, HTTP details and response parsing live there, not here.
     */
    private ApiService service;

    /**
     * Private so that instances can only come from getInstance. The appContext read by every
     * method for the user id and token is inherited from BaseService, and super is what receives
     * this Context.
     */
    private DecorationApiManager(Context appContext) {
        super(appContext);
        // ServerApiManager is built from the same Context. getService(ApiService.class) returns
        // the object whose methods return the Observables subscribed below.
        service = ServerApiManager.getInstance(appContext).getService(ApiService.class);
    }

    /**
     * Double-checked creation. The outer null test lets calls after the first return without
     * taking the class lock.
     */
    public static DecorationApiManager getInstance(Context appContext) {
        if (instance == null)
            synchronized (DecorationApiManager.class) {
                // The second null test, made while holding the lock, stops two threads that both
                // passed the outer test from each building a separate instance.
                if (instance == null)
                    instance = new DecorationApiManager(appContext);
            }
        // Returns the same instance to every caller, whatever Context that caller passed.
        return instance;
    }


    /**
     * Fire-and-forget loader that sends no parameters at all, not even admin_user_id. Its only
     * effect is to write the decoration attribute dictionary into ClueConfigStore, and the caller
     * gets no callback when it finishes or fails.
     */
    public void loadDecorateAttrs() {
        Observer<BaseResponse<List<DecorateAttrCategory>>> observer = new Observer<BaseResponse<List<DecorateAttrCategory>>>() {
            // Nothing runs on completion, so callers that need the dictionary must read
            // ClueConfigStore later rather than wait on this call.
            @Override
            public void onCompleted() {

            }

            // Failures are dropped without logging. Because the store is only written in onNext,
            // whatever dictionary was saved before stays in place.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseResponse<List<DecorateAttrCategory>> response) {
                // The call is made on the constant, so by the equals contract a null response code
                // compares false instead of throwing. Any code other than RESPONSE_OK leaves the
                // store untouched.
                if (Constants.RESPONSE_OK.equals(response.getCode())){
                    // The dictionary is stored exactly as the server returned it. ClueConfigStore
                    // decides how a null or empty list is kept.
                    ClueConfigStore.saveDecorateAttrDict(appContext, response.getData());
                }
            }
        };
        // subscribeOn(io) runs the request off the main thread. unsubscribeOn(io) moves teardown
        // there too. observeOn(mainThread) makes every Observer callback, including the store
        // write, run on the Android main thread. The assignment replaces whatever subscription was
        // held before.
        subscription = service.listDecorateAttrs()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

    }

    /**
     * Loads the full clue configuration list with both the user id and the app token, then saves
     * it through ClueConfigStore.saveConfigList. Unlike fetchClueConfig, the caller gets no
     * completion callback.
     */
    public void loadClueConfigs() {
        // A fresh params object, so nothing from the caller can be added to this request.
        RequestParams params = new RequestParams();
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        params.put("token", LoginUtil.getAppToken(appContext));
        Observer<BaseResponse<List<ClueConfig>>> observer = new Observer<BaseResponse<List<ClueConfig>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // getMessage can be null. String.valueOf turns that into the text "null", so the
                // log call always receives a string.
                Log.e("TAG---", String.valueOf(e.getMessage()));
            }


            @Override
            public void onNext(BaseResponse<List<ClueConfig>> response) {
                // Only a RESPONSE_OK code writes the list; on any other code the previously saved
                // list remains.
                if (Constants.RESPONSE_OK.equals(response.getCode())){
                    ClueConfigStore.saveConfigList(appContext, response.getData());
                }
            }
        };
        // Same threading as the other requests: network on io, callbacks on the main thread, and
        // the field now refers to this request.
        subscription = service.listClueConfigs(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Takes no filter from the caller. It builds its own params with only the user id and queries
     * listAmountCoverSubTypes, a different endpoint from the typed fetchAmountSubTypes.
     */
    public void fetchAmountSubTypesList(final Observer<BaseResponse<List<AmountSubTypeBean>>> observer){
        RequestParams params = new RequestParams();
		params.put("admin_user_id", LoginUtil.getUserId(appContext));
		// The caller's Observer receives the raw BaseResponse and must check the response code
		// itself; nothing is cached here.
		subscription = service.listAmountCoverSubTypes(params)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(observer);
	}

    /**
     * Fetches the single clue config through getClueConfigSources and saves it with
     * ClueConfigStore.saveConfig, not saveConfigList. onFinish may be null and runs once whichever
     * way the request ends.
     */
    public void fetchClueConfig(final Runnable onFinish){
        RequestParams params = new RequestParams();
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        Observer<BaseResponse<ClueConfig>> observer = new Observer<BaseResponse<ClueConfig>>() {
            @Override
            public void onCompleted() {
                // RxJava delivers onNext before onCompleted, so on success the new config is
                // already in ClueConfigStore by the time onFinish runs.
                if (onFinish != null) {
                    onFinish.run();
                }
            }

            @Override
            public void onError(Throwable e) {
                // The error message is logged with String.valueOf so a null message still logs as
                // text.
                Log.e("TAG---", String.valueOf(e.getMessage()));
                // onFinish also runs on failure, so a caller waiting on it, for example to leave a
                // loading screen, is not left hanging. It must not assume the store was updated.
                if (onFinish != null) {
                    onFinish.run();
                }
            }


            @Override
            public void onNext(BaseResponse<ClueConfig> response) {
                // A response with a code other than RESPONSE_OK still ends in onCompleted, so
                // onFinish runs even though nothing was saved.
                if (Constants.RESPONSE_OK.equals(response.getCode())){
                    ClueConfigStore.saveConfig(appContext, response.getData());
                }
            }
        };
        // The request starts when this call subscribes, and the Observer's callbacks then arrive
        // on the main thread.
        subscription = service.getClueConfigSources(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Adds admin_user_id to the caller's own params object, so the caller sees that key if it
     * reuses the map. Sends through revertClueRepeal without the app token.
     */
    public void revertClueRepeal(RequestParams params, Observer<BaseResponse> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.revertClueRepeal(params)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer);
    }

    /**
     * Adds both the user id and the app token before sending through finishClue. The Observer only
     * sees the untyped BaseResponse.
     */
    public void finishClue(RequestParams params, Observer<BaseResponse> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        params.put("token", LoginUtil.getAppToken(appContext));
        subscription = service.finishClue(params)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer);
    }

    /**
     * Posts a follow record through createClueDeal with the user id and token added to the
     * caller's params.
     */
    public void addFollowRecord(RequestParams params, Observer<BaseResponse> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        params.put("token", LoginUtil.getAppToken(appContext));
        subscription = service.createClueDeal(params)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer);
    }

    /**
     * Sends through meetClue with the user id and token. Whatever meeting fields the endpoint
     * needs must already be in params.
     */
    public void addMeeting(RequestParams params, Observer<BaseResponse> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        params.put("token", LoginUtil.getAppToken(appContext));
        subscription = service.meetClue(params)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer);
    }

    /**
     * Builds its own params holding only the user id, so the company engineer service info it
     * fetches cannot be filtered by the caller.
     */
    public void fetchEngineerService(final Observer<BaseResponse<EngineerServiceInfo>> observer) {
        RequestParams params = new RequestParams();
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.getCompanyEngineerService(params)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer);
    }

    /**
     * Sends through createClueAppeal with the user id and token added to the caller's map.
     */
    public void createClueAppeal(RequestParams params, Observer<BaseResponse> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        params.put("token", LoginUtil.getAppToken(appContext));
        subscription = service.createClueAppeal(params)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer);
    }

    /**
     * Sends through depositClue. Like the other token-carrying clue actions, both identity fields
     * are written into the caller's params.
     */
    public void depositClue(RequestParams params, Observer<BaseResponse> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        params.put("token", LoginUtil.getAppToken(appContext));
        subscription = service.depositClue(params)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer);
    }

    /**
     * Writes the user id and app token into the caller's params before asking getClueApplyNum for
     * the ApplyNumber counts.
     */
    public void fetchApplyNumber(RequestParams params, final Observer<BaseResponse<ApplyNumber>> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        params.put("token", LoginUtil.getAppToken(appContext));
        subscription = service.getClueApplyNum(params)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer);
    }

    /**
     * Sends through storeCrmFollow. The response is typed as a FollowClue, so the caller gets the
     * stored record back rather than a bare status.
     */
    public void storeCrmFollow(RequestParams params, final Observer<BaseResponse<FollowClue>> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.storeCrmFollow(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Pages through listClueFollows. The caller supplies paging and filter keys in params, and the
     * list comes wrapped in BaseListResponseData.
     */
    public void fetchFollowClueList(RequestParams params, final Observer<BaseResponse<BaseListResponseData<FollowClue>>> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.listClueFollows(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Despite its name it reads listClueOptions, returning TransformClueBean items in the standard
     * list wrapper.
     */
    public void fetchTransformClueList(RequestParams params, final Observer<BaseResponse<BaseListResponseData<TransformClueBean>>> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.listClueOptions(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns one TransformClueBean from getEngineer, the same item type that
     * fetchTransformClueList returns in list form.
     */
    public void getEngineer(RequestParams params, final Observer<BaseResponse<TransformClueBean>> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.getEngineer(params)
             .subscribeOn(Schedulers.io())
             .unsubscribeOn(Schedulers.io())
             .observeOn(AndroidSchedulers.mainThread())
             .subscribe(observer);
    }

      /**
       * Fetches one SupplierBean through getSupplier. The caller must put the supplier's
       * identifying key into params.
       */
      public void fetchSupplier( RequestParams params, final Observer<BaseResponse<SupplierBean>> observer){
      params.put("admin_user_id", LoginUtil.getUserId(appContext));
      subscription = service.getSupplier(params)
      .subscribeOn(Schedulers.io())
      .unsubscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(observer);
      }

    /**
     * Reads getClueFollowInfo and delivers it as ClueDetailInfoBean.
     */
    public void fetchClueDetail(RequestParams params, final Observer<BaseResponse<ClueDetailInfoBean>> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.getClueFollowInfo(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns a plain List of ClueStatistics with no list wrapper, so there is no paging metadata.
     */
    public void fetchClueStatistics(RequestParams params, final Observer<BaseResponse<List<ClueStatistics>>> observer){
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.listClueStatistics(params)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer);
    }

    /**
     * Sends through createConfigType with only the user id added. The Observer receives the
     * untyped BaseResponse.
     */
    public void createConfigType(RequestParams params, final Observer<BaseResponse> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.createConfigType(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends through createClueReply with the user id; no token is added.
     */
    public void createClueReply(RequestParams params, Observer<BaseResponse> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.createClueReply(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Update counterpart of createConfigType. Both write admin_user_id into the caller's params
     * and send no token.
     */
    public void updateConfigType(RequestParams params, final Observer<BaseResponse> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.updateConfigType(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends through createClueLf and adds the app token as well as the user id.
     */
    public void createClueLf(RequestParams params, Observer<BaseResponse> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        params.put("token", LoginUtil.getAppToken(appContext));
        subscription = service.createClueLf(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends through createClueMessage with only the user id added.
     */
    public void createClueMessage(RequestParams params, Observer<BaseResponse> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.createClueMessage(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Calls listClues with exactly the same wiring as fetchNewClueDetail. What comes back depends
     * only on the params the caller supplies.
     */
    public void fetchNewClueStatus(RequestParams params, final Observer<BaseResponse<NewClueBean>> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.listClues(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Same endpoint, result type and threading as fetchNewClueStatus; the two differ in name only.
     */
    public void fetchNewClueDetail(RequestParams params, final Observer<BaseResponse<NewClueBean>> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.listClues(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Reads getClueService and delivers the result as ShortReportBean.
     */
    public void fetchShortReport(RequestParams params, final Observer<BaseResponse<ShortReportBean>> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.getClueService(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends through updateClueOwner. fetchOwnerInfo reads its data from getClueOwnerUpdateInfo, a
     * separate endpoint.
     */
    public void updateClueOwner(RequestParams params, Observer<BaseResponse> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.updateClueOwner(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends through createLinkman with the user id added.
     */
    public void createLinkman(RequestParams params, Observer<BaseResponse> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.createLinkman(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends through updateLinkman. The caller's params must already identify which linkman to
     * change.
     */
    public void updateLinkman(RequestParams params, Observer<BaseResponse> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.updateLinkman(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends through createSupplier; only the user id is added.
     */
    public void createSupplier(RequestParams params, Observer<BaseResponse> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.createSupplier(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends through updateSupplier with the user id added to the caller's map.
     */
    public void updateSupplier(RequestParams params, Observer<BaseResponse> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.updateSupplier(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends through deleteSupplier. Like the other supplier writes, the Observer gets only the
     * untyped BaseResponse.
     */
    public void deleteSupplier(RequestParams params, Observer<BaseResponse> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.deleteSupplier(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Reads getProjectStat into a ProjectStatInfo.
     */
    public void fetchProjectStat(RequestParams params, final Observer<BaseResponse<ProjectStatInfo>> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.getProjectStat(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Pages through listProjects. fetchProjectProgressPage returns the same type but calls
     * listEngineerProjects.
     */
    public void fetchProjectProgressList(RequestParams params, final Observer<BaseResponse<BaseListResponseData<ProjectProgressInfo>>> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.listProjects(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Reads listEngineerProcessRecords. fetchProjectRecordPage and fetchProjectRecordsPaged
     * deliver the same response type from other endpoints.
     */
    public void fetchProjectRecords(RequestParams params, final Observer<BaseResponse<ProjectRecordResponseData<ProjectRecord>>> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.listEngineerProcessRecords(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Same result type as fetchProjectRecords, but uses listEngineerProcessDynamics.
     */
    public void fetchProjectRecordPage(RequestParams params, final Observer<BaseResponse<ProjectRecordResponseData<ProjectRecord>>> observer) {
        // Only admin_user_id is added; any paging keys come from the caller.
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.listEngineerProcessDynamics(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Third source of ProjectRecordResponseData, read from listEngineerProcessItems with the same
     * threading as the other two.
     */
    public void fetchProjectRecordsPaged(RequestParams params, final Observer<BaseResponse<ProjectRecordResponseData<ProjectRecord>>> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.listEngineerProcessItems(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends through showEngineerProcess with the user id added.
     */
    public void showEngineerProcess(RequestParams params, Observer<BaseResponse> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.showEngineerProcess(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Pages through listEngineerStageProcesses and returns EngineerStageProcessInfo in the
     * standard list wrapper.
     */
    public void fetchStageProcesses(RequestParams params,
                                    final Observer<BaseResponse<BaseListResponseData<EngineerStageProcessInfo>>> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));

        subscription = service.listEngineerStageProcesses(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Fetches one EngineerStageProjectBean through getEngineerStageProject.
     */
    public void fetchStageProject(RequestParams params,
                                    final Observer<BaseResponse<EngineerStageProjectBean>> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));

        subscription = service.getEngineerStageProject(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns a plain List of BuildingStageBean from listBuildingStages, with no paging wrapper.
     */
    public void fetchBuildingStages(RequestParams params, final Observer<BaseResponse<List<BuildingStageBean>>> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));

        subscription = service.listBuildingStages(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * onFinish runs once, on completion or on error, and may be null. The clue users are saved only
     * for response code "1000", as in the config loaders.
     */
    public void refreshClueUsers(final Runnable onFinish) {
        // A fresh params object holding only the user id; the caller can neither filter nor page
        // this request.
        RequestParams params = new RequestParams();
        params.put("admin_user_id", LoginUtil.getUserId(appContext));

        Observer<BaseResponse<ClueUserBean>> observer = new Observer<BaseResponse<ClueUserBean>>() {


            @Override
            public void onCompleted() {
                if (onFinish != null) {
                    onFinish.run();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Unlike fetchClueConfig, errors here are not logged; the only reaction is running
                // onFinish.
                if (onFinish != null) {
                    onFinish.run();
                }
            }

            @Override
            public void onNext(BaseResponse<ClueUserBean> response) {
                if (Constants.RESPONSE_OK.equals(response.getCode())) {
                    response.getData().getList();
                    // The whole ClueUserBean is saved, not just its list. Because onNext runs
                    // before onCompleted, the saved users are in place when onFinish runs.
                    ClueConfigStore.saveClueUser(appContext, response.getData());
                }
            }

        };

        // Uses the shared subscription field like most other requests, so a later request replaces
        // this reference.
        subscription = service.listClueUsers(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Reads listEngineerProjects into the same ProjectProgressInfo list type that
     * fetchProjectProgressList gets from listProjects.
     */
    public void fetchProjectProgressPage(RequestParams params,
                                         final Observer<BaseResponse<BaseListResponseData<ProjectProgressInfo>>> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));

        subscription = service.listEngineerProjects(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends through commentEngineerProcess. fetchProjectComments reads comments back from
     * listEngineerProcessComments.
     */
    public void commentEngineerProcess(RequestParams params, Observer<BaseResponse> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));

        subscription = service.commentEngineerProcess(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends through matchEngineerTemplate with the user id added.
     */
    public void matchEngineerTemplate(RequestParams params, Observer<BaseResponse> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));

        subscription = service.matchEngineerTemplate(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Pages through listTemplateMatches for TempletInfo items in the standard list wrapper.
     */
    public void fetchTemplates(RequestParams params,
                               final Observer<BaseResponse<BaseListResponseData<TempletInfo>>> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));

        subscription = service.listTemplateMatches(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Uses BaseListBuildingSitesResponseData, the wrapper fetchEngineerSites also uses, rather
     * than BaseListResponseData.
     */
    public void fetchEngineerPlans(RequestParams params,
                                   final Observer<BaseResponse<BaseListBuildingSitesResponseData<EngineerPlanInfo>>> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));

        subscription = service.listEngineerPlans(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Reads getAllStageProjects and delivers one StageAndProcessInfo object.
     */
    public void fetchStageAndProcess(RequestParams params,
                                     final Observer<BaseResponse<StageAndProcessInfo>> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));

        subscription = service.getAllStageProjects(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends through saveEngineerTemplate with only the user id added.
     */
    public void saveEngineerTemplate(RequestParams params, Observer<BaseResponse> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));

        subscription = service.saveEngineerTemplate(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends through getEngineerXcxCode. The result is the untyped BaseResponse, so the caller must
     * pull any payload out of it.
     */
    public void getEngineerXcxCode(RequestParams params, Observer<BaseResponse> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));

        subscription = service.getEngineerXcxCode(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Reads getAdminUserStar into AdminUserStarInfo.
     */
    public void fetchAdminStar(RequestParams params,
                               final Observer<BaseResponse<AdminUserStarInfo>> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));

        subscription = service.getAdminUserStar(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * The response type is ProjectRecord.CommentListBean, the nested comment type of
     * ProjectRecord.
     */
    public void fetchProjectComments(RequestParams params,
                                     final Observer<BaseResponse<ProjectRecord.CommentListBean>> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));

        subscription = service.listEngineerProcessComments(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends through finishEngineer with the user id added.
     */
    public void finishEngineer(RequestParams params, Observer<BaseResponse> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.finishEngineer(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends through deleteEngineerPhoto. The photo to delete must be identified in the caller's
     * params.
     */
    public void deleteEngineerPhoto(RequestParams params, Observer<BaseResponse> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.deleteEngineerPhoto(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends through createEngineerCapital. updateEngineerCapital and deleteEngineerCapital follow
     * the same pattern.
     */
    public void createEngineerCapital(RequestParams params, Observer<BaseResponse> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.createEngineerCapital(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends through deleteEngineerProcess with only the user id added.
     */
    public void deleteEngineerProcess(RequestParams params, Observer<BaseResponse> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.deleteEngineerProcess(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends through deleteEngineerCapital. The caller's params gain admin_user_id as a side
     * effect.
     */
    public void deleteEngineerCapital(RequestParams params, Observer<BaseResponse> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.deleteEngineerCapital(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends through updateEngineerCapital with the user id added.
     */
    public void updateEngineerCapital(RequestParams params, Observer<BaseResponse> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.updateEngineerCapital(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends through createEngineerProcess. updateEngineerProcess sends to its own update endpoint.
     */
    public void createEngineerProcess(RequestParams params, Observer<BaseResponse> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.createEngineerProcess(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Adds the app token as well as admin_user_id, then sends through updateCompanyInfo.
     */
    public void updateCompanyInfo(RequestParams params, Observer<BaseResponse> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        params.put("token", LoginUtil.getAppToken(appContext));
        // The response arrives on the main thread as the untyped BaseResponse.
        subscription = service.updateCompanyInfo(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Resolves a city from the given baidu_city_id. It uses a plain HashMap rather than
     * RequestParams and adds no user id. On success it both caches the city and announces it on
     * the default EventBus, so listeners learn of it without holding an Observer.
     */
    public void updateCityByBaiduId(String baiduCityId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("baidu_city_id", baiduCityId);
        Observer<BaseResponse<City>> observer = new Observer<BaseResponse<City>>() {
            @Override
            public void onCompleted() {

            }

            // On failure nothing is cached or posted, so listeners see no event at all.
            @Override
            public void onError(Throwable e) {
                e.toString();
            }

            @Override
            public void onNext(BaseResponse<City> response) {
                if (Constants.RESPONSE_OK.equals(response.getCode())) {
                    // The cache is written before the event is posted, so a subscriber that reads
                    // LocationCache while handling the event finds the new city already saved.
                    LocationCache.saveCity(appContext, response.getData());
                    CitySelection selection = new CitySelection(response.getData());
                    selection.setSelectedIndex(888);
                    // Posted from onNext, which observeOn has placed on the main thread.
                    EventBus.getDefault().post(selection);
                }
            }

        };
        // Sends through locateCity and, like the other methods, replaces the shared subscription
        // reference.
        subscription = service.locateCity(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Reads getIndexMenus and returns a plain List of AccessConfiguration.ItemListBean.
     */
    public void fetchAccessItems(RequestParams params,
                                 final Observer<BaseResponse<List<AccessConfiguration.ItemListBean>>> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.getIndexMenus(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

    }

    /**
     * Reads getIndexNums for the count items, the companion list to fetchAccessItems.
     */
    public void fetchAccessCountItems(RequestParams params,
                                      final Observer<BaseResponse<List<AccessConfiguration.CountItemBean>>> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.getIndexNums(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Reads listTeamOptions. fetchEmployeesAlt calls the same endpoint with the same result type
     * and wiring.
     */
    public void fetchSiteUsers(RequestParams params,
                               final Observer<BaseResponse<BaseListResponseData<EmployeerBean>>> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.listTeamOptions(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Reads listEngineerTeams into the BaseListBuildingTeamResponseData wrapper rather than the
     * standard list wrapper.
     */
    public void fetchBuildingTeams(RequestParams params,
                                   final Observer<BaseResponse<BaseListBuildingTeamResponseData<EmployeerBean>>> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.listEngineerTeams(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Identical to fetchSiteUsers apart from its name; both read listTeamOptions.
     */
    public void fetchEmployeesAlt(RequestParams params,
                                  final Observer<BaseResponse<BaseListResponseData<EmployeerBean>>> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.listTeamOptions(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Takes the clue id directly and builds fresh params holding only id and admin_user_id. The
     * result is a NewClueGetBean from claimClue.
     */
    public void claimClue(String id,
                             final Observer<BaseResponse<NewClueGetBean>> observer) {
        RequestParams params=new RequestParams();
        params.put("id", id);
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription=service.claimClue(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends the id under the key clue_id, not id, to getClueOwnerUpdateInfo.
     */
    public void fetchOwnerInfo(String clueId,
                               final Observer<BaseResponse<OwnerInfo>> observer) {
        RequestParams params = new RequestParams();
        params.put("clue_id", clueId);
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.getClueOwnerUpdateInfo(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Builds params holding the engineer id under the key id plus the user id, then reads
     * getEngineerPreview.
     */
    public void fetchEngineerPreview(String id,
                                     final Observer<BaseResponse<EngineerPreviewBean>> observer) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.getEngineerPreview(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Always sends type as the string "0" alongside the user id, so callers cannot choose another
     * type, unlike fetchAmountSubTypes.
     */
    public void fetchAmountBalanceTypes(final Observer<BaseResponse<AmountBalanceSubTypeBean>> observer){
        RequestParams params = new RequestParams();
		params.put("type", "0");
		params.put("admin_user_id", LoginUtil.getUserId(appContext));
		subscription = service.listAmountBalanceSubTypes(params)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(observer);
	}

    /**
     * The int type is sent as its decimal string, for example 2 becomes "2" and -1 becomes "-1",
     * together with the user id.
     */
    public void fetchAmountSubTypes(int type,
                                    final Observer<BaseResponse<List<AmountSubTypeBean>>> observer) {
        RequestParams params = new RequestParams();
        params.put("type", "" + type);
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.listAmountSubTypes(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Reads listTeamOptionsPage, the paged sibling of the listTeamOptions endpoint used by
     * fetchSiteUsers and fetchEmployeesAlt.
     */
    public void fetchEmployees(RequestParams params,
                               final Observer<BaseResponse<BaseListResponseData<EmployeerBean>>> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.listTeamOptionsPage(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns a plain List of CapitalExpendUserBean from listCapitalExpendUsers.
     */
    public void fetchCapitalExpendUsers(RequestParams params,
                               final Observer<BaseResponse<List<CapitalExpendUserBean>>> observer){
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.listCapitalExpendUsers(params)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer);
    }

    /**
     * Reads getIndexCapital into IndexAccountBookBean. fetchBuildingSite and fetchClueManager read
     * the other index summaries.
     */
    public void fetchAccountBook(RequestParams params, final Observer<BaseResponse<IndexAccountBookBean>> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.getIndexCapital(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Reads getIndexEngineer into IndexBuildingSiteBean.
     */
    public void fetchBuildingSite(RequestParams params, final Observer<BaseResponse<IndexBuildingSiteBean>> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.getIndexEngineer(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Reads getIndexClue into IndexClueManger.
     */
    public void fetchClueManager(RequestParams params, final Observer<BaseResponse<IndexClueManger>> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.getIndexClue(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Pages through listClueDeals for FollowInfoRecord items in the standard list wrapper.
     */
    public void fetchFollowRecords(RequestParams params,
                                   final Observer<BaseResponse<BaseListResponseData<FollowInfoRecord>>> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.listClueDeals(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Reads getClueOwnerInfo, a different endpoint from the getClueOwnerUpdateInfo used by
     * fetchOwnerInfo. The caller supplies every key but the user id.
     */
    public void fetchOwnerInfoNew(RequestParams params, final Observer<BaseResponse<OwnerInfoNewBean>> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.getClueOwnerInfo(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Reads listCrmFollowInfoBigData as a plain List of InfoBean.
     */
    public void fetchInfoList(RequestParams params, final Observer<BaseResponse<List<InfoBean>>> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.listCrmFollowInfoBigData(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Reads getClueApplyInfo into FollowInfoSource.
     */
    public void fetchFollowInfoSource(RequestParams params, final Observer<BaseResponse<FollowInfoSource>> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.getClueApplyInfo(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends through createClueSource with only the user id. createClueSource sends to the same
     * endpoint but also adds the token.
     */
    public void postClueAction(RequestParams params, Observer<BaseResponse> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.createClueSource(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends through updateEngineerCover with the user id added.
     */
    public void updateEngineerCover(RequestParams params, Observer<BaseResponse> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.updateEngineerCover(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends through createClue. Both the user id and app token are written into the caller's
     * params.
     */
    public void createClue(RequestParams params, Observer<BaseResponse> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        params.put("token", LoginUtil.getAppToken(appContext));
        subscription = service.createClue(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends through updateClueUser with only the user id added.
     */
    public void updateClueUser(RequestParams params, Observer<BaseResponse> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.updateClueUser(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends through updateEngineerProcess, the update counterpart of createEngineerProcess.
     */
    public void updateEngineerProcess(RequestParams params, Observer<BaseResponse> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.updateEngineerProcess(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends through repealClue.
     */
    public void repealClue(RequestParams params, Observer<BaseResponse> observer) {
        // Only admin_user_id is added; no token is sent.
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.repealClue(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends through setCrmValid.
     */
    public void setCrmValid(RequestParams params, Observer<BaseResponse> observer) {
        // Like repealClue, this adds just the user id to the caller's params.
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.setCrmValid(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends through updateClueSource with only the user id, and no token unlike createClueSource.
     */
    public void updateClueSource(RequestParams params, Observer<BaseResponse> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.updateClueSource(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends through updateTeamMember. The response is typed as TeamMemberInfo, so the caller gets
     * the member data back.
     */
    public void updateTeamMember(RequestParams params, Observer<BaseResponse<TeamMemberInfo>> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.updateTeamMember(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Writes the user id and the given id, under the key id, into the caller's params before
     * reading getTeamMemberInfo.
     */
    public void fetchTeamMemberById(String id, RequestParams params,
                                    Observer<BaseResponse<TeamMemberInfo>> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        params.put("id", id);
        subscription = service.getTeamMemberInfo(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Adds the app token as well as admin_user_id, then sends through createClueSource.
     */
    public void createClueSource(RequestParams params, Observer<BaseResponse> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        params.put("token", LoginUtil.getAppToken(appContext));
        // Sends to the same endpoint as postClueAction, differing only in the token it adds.
        subscription = service.createClueSource(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends through storeTeamMember. The Observer gets the untyped BaseResponse, unlike
     * updateTeamMember.
     */
    public void storeTeamMember(RequestParams params, Observer<BaseResponse> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.storeTeamMember(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Pages through listSupplierOrders for OrderBean items.
     */
    public void fetchOrders(RequestParams params, Observer<BaseResponse<BaseListResponseData<OrderBean>>> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.listSupplierOrders(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Reads getSupplierEngineerList into OrderSiteBean items in the standard list wrapper.
     */
    public void fetchOrderSites(RequestParams params, Observer<BaseResponse<BaseListResponseData<OrderSiteBean>>> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.getSupplierEngineerList(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Reads getUnrecipientOrderInfo into one OrderInfoBean.
     */
    public void fetchOrderInfo(RequestParams params, final Observer<BaseResponse<OrderInfoBean>> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.getUnrecipientOrderInfo(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends through setConfigTypeOrder, alongside createConfigType and updateConfigType, with only
     * the user id added.
     */
    public void setConfigTypeOrder(RequestParams params, Observer<BaseResponse> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.setConfigTypeOrder(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Reads listTeams. fetchEmployeesPage forwards here unchanged.
     */
    public void fetchEmployeesList(RequestParams params, Observer<BaseResponse<BaseListResponseData<EmployeerBean>>> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.listTeams(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Same endpoint and result type as fetchEmployeesList.
     */
    public void fetchEmployeesPage(RequestParams params, Observer<BaseResponse<BaseListResponseData<EmployeerBean>>> observer) {
        // Delegates, so admin_user_id is added and the shared subscription is replaced exactly as
        // in fetchEmployeesList.
        fetchEmployeesList(params, observer);
    }

    /**
     * Reads getCompanyManageInfo into CompanyData.
     */
    public void fetchCompanyData(RequestParams params,
                                 final Observer<BaseResponse<CompanyData>> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.getCompanyManageInfo(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Reads getCompanyServiceData into ServiceData.
     */
    public void fetchServiceData(RequestParams params,
                                 final Observer<BaseResponse<ServiceData>> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.getCompanyServiceData(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Reads getCompanyInfo into CompanyInfo. updateCompanyInfo writes it back with the token
     * included.
     */
    public void fetchCompanyInfo(RequestParams params,
                                 final Observer<BaseResponse<CompanyInfo>> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.getCompanyInfo(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Reads getCompanyDataBoard into CompanyStatistics.
     */
    public void fetchCompanyStatistics(RequestParams params,
                                 final Observer<BaseResponse<CompanyStatistics>> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.getCompanyDataBoard(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * final on params only stops reassignment; the map itself still gains admin_user_id. Reads
     * getEngineerCapital into EngineerInfo.
     */
    public void getEngineerCapital(final RequestParams params,
                                 final Observer<BaseResponse<EngineerInfo>> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.getEngineerCapital(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Pages through listEngineerCapitalTypeDetails for CapitalTypeDetailBean items.
     */
    public void fetchCapitalTypeDetails(final RequestParams params,
                                  final Observer<BaseResponse<BaseListResponseData<CapitalTypeDetailBean>>> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.listEngineerCapitalTypeDetails(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
    /**
     * Same result type as fetchBuildingBookingSummary.
     */
    public void listEngineerCapitals(final RequestParams params,
                                         final Observer<BaseResponse<BuildingBookingBean>> observer) {
        // Reads listEngineerCapitals with only the user id added.
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.listEngineerCapitals(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Same result type as listEngineerCapitals.
     */
    public void getEngineerCapitalInfo(final RequestParams params,
                                         final Observer<BaseResponse<BuildingBookingBean>> observer) {
        // Reads getEngineerCapitalInfo, a separate endpoint that yields the same
        // BuildingBookingBean.
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.getEngineerCapitalInfo(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Pages through listEngineerBills for Book items.
     */
    public void fetchBooks(RequestParams params,
                                     final Observer<BaseResponse<BaseListResponseData<Book>>> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.listEngineerBills(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Reads getEngineerCapitalDetail and delivers it as PieChartBean.
     */
    public void fetchPieChart(final RequestParams params,
                                final Observer<BaseResponse<PieChartBean>> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.getEngineerCapitalDetail(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends through createEngineerPhoto. The response is typed PhotoQuality rather than a bare
     * status.
     */
    public void createEngineerPhoto(final RequestParams params,
                                  final Observer<BaseResponse<PhotoQuality>> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.createEngineerPhoto(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Reads searchBuildings, returning a plain List of BuildingBean without paging metadata.
     */
    public void fetchBuildingList(final RequestParams params,
                                  final Observer<BaseResponse<List<BuildingBean>>> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.searchBuildings(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Reads listEngineers into the BaseListBuildingSitesResponseData wrapper, the same one
     * fetchEngineerPlans uses.
     */
    public void fetchEngineerSites(final RequestParams params,
                                   final Observer<BaseResponse<BaseListBuildingSitesResponseData<EngineerBean>>> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.listEngineers(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Fire-and-forget loader that sends no parameters and saves the province groups into
     * LocationCache. Callers get no signal, and errors are dropped.
     */
    public void loadProvinces() {
        Observer<BaseResponse<List<Province>>> observer = new Observer<BaseResponse<List<Province>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseResponse<List<Province>> response) {
                // A code other than RESPONSE_OK, or any failure, leaves previously cached
                // provinces in place.
                if (Constants.RESPONSE_OK.equals(response.getCode())) {
                    LocationCache.saveProvinces(appContext, response.getData());
                }
            }
        };
        // Reads listProvinceGroups and, like the other requests, replaces the shared subscription
        // reference.
        subscription = service.listProvinceGroups()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

    }

    /**
     * Despite its name it sends through createEngineer. updateEngineer changes an existing one.
     */
    public void postBuildingSave(RequestParams params,
                                 final Observer<BaseResponse> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.createEngineer(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends through updateEngineer with the user id added to the caller's params.
     */
    public void updateEngineer(RequestParams params,
                                   final Observer<BaseResponse> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.updateEngineer(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends through updateEngineerTeam with only the user id added.
     */
    public void updateEngineerTeam(RequestParams params, final Observer<BaseResponse> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.updateEngineerTeam(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Pages through listSuppliers for SupplierBean items.
     */
    public void fetchSupplierList(RequestParams params, Observer<BaseResponse<BaseListResponseData<SupplierBean>>> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.listSuppliers(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Pages through listLinkmen for LinkManBean items.
     */
    public void fetchLinkManList(RequestParams params, Observer<BaseResponse<BaseListResponseData<LinkManBean>>> observer) {
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        subscription = service.listLinkmen(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Loads the city list with no parameters and saves it through LocationStore, which is a
     * separate store from the LocationCache used for provinces. onFinish may be null and runs
     * once, after completion or error.
     */
    public void loadCities(final Runnable onFinish) {
        Observer<BaseResponse<CityListBean>> observer
                = new Observer<BaseResponse<CityListBean>>() {
            @Override
            public void onCompleted() {
                if (onFinish != null) {
                    onFinish.run();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Failures are logged through JLog, with the tag fetchAppinfo, before onFinish
                // runs, so the caller continues even without a city list.
                JLog.e("fetchAppinfo", e.toString());
                if (onFinish != null) {
                    onFinish.run();
                }
            }

            @Override
            public void onNext(BaseResponse<CityListBean> response) {
                // On success the list is saved in onNext, which comes before onCompleted, so it is
                // in LocationStore when onFinish runs.
                if(Constants.RESPONSE_OK.equals(response.getCode())){
                    LocationStore.saveCityList(appContext, response.getData());
                }
            }
        };

        // this request is not kept in subscription
        service.listCities()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

    }

    /**
     * Unlike loadClueConfigs, this gives the raw listClueSources response to the caller's
     * Observer, typed as ConfigSubItem entries, and caches nothing. Both the user id and token are
     * sent.
     */
    public void fetchClueConfigItems(final Observer<BaseResponse<List<ClueConfig.ConfigItem.ConfigSubItem>>> observer) {
        RequestParams params = new RequestParams();
        params.put("admin_user_id", LoginUtil.getUserId(appContext));
        params.put("token", LoginUtil.getAppToken(appContext));
        subscription = service.listClueSources(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

}
