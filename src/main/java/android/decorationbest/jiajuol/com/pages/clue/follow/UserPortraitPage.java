/*
 * Shows two lists for one clue: info items fetched by clue id, and apply entries fetched by a
 * separate apply id. Pull-to-refresh re-runs both requests. initView reads the fragment arguments
 * first, then wires the refresh layout and both RecyclerViews, then posts both fetches 500 ms
 * later. Each request's completion or error stops the spinner, and setLlNoContentVisible then
 * combines the two has-data flags to show or hide the no-content layout. Server codes for relogin
 * and missing permissions redirect through LoginActivity or ToastRedirect instead of showing data.
 */
package android.decorationbest.jiajuol.com.pages.clue.follow;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.FollowInfoSource;
import android.decorationbest.jiajuol.com.bean.InfoBean;
import android.decorationbest.jiajuol.com.callback.OnLoadSuccessListener;
import android.decorationbest.jiajuol.com.callback.OnLoginSucess;
import android.decorationbest.jiajuol.com.pages.AppBaseFragment;
import android.decorationbest.jiajuol.com.pages.adapter.OwnerInfoAdapter;
import android.decorationbest.jiajuol.com.pages.adapter.UserPortraitAdapter;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

public class UserPortraitPage extends AppBaseFragment {

    /**
     * Copied into params as "id" for fetchInfoList; the copy is taken once in initParams, so later
     * changes to this field do not reach params.
     */
    private String clueId;
    /**
     * Gates the second request: when it is empty or "0", fetchReservationDetailData returns before
     * calling the server.
     */
    private String clueApplyId;
    private UserPortraitAdapter userPortraitAdapter;
    private RequestParams params;

    private SwipyRefreshLayout swipyContainer;
    private RecyclerView rv_reservation;
    private OwnerInfoAdapter mAdapter;
    private OnLoadSuccessListener onLoadSuccessListener;
    private NestedScrollView nestScrollView;
    private LinearLayout llNoContent;
    /**
     * Both flags start false, so the no-content layout is shown until a request with a RESPONSE_OK
     * code reports non-empty data; other codes and errors leave a flag at its previous value.
     */
    private boolean isHaveUserPortait=false;
    private boolean isHaveInfo=false;
    private EmptyView emptyView;
    private View vSpace;
    @Override
    public String getPageId() {
        return "page_clue_owner_description";
    }


    @Override
    protected int getLayoutId() {
        return R.layout.layout_detail_user_portrait;
    }

    @Override
    protected void initView(View view) {

        // Must run before the fetches below, since fetchUserPortraitData sends the params built
        // here.
        initParams();
        swipyContainer = (SwipyRefreshLayout) view.findViewById(R.id.swipy_container);
        swipyContainer.setColorSchemeResources(R.color.color_theme,R.color.gray_mine_rank_index_tip);


        // Whichever request finishes first stops the spinner, so it can disappear while the other
        // request is still in flight.
        swipyContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                fetchUserPortraitData();
                fetchReservationDetailData();

            }
        });

        RecyclerView rv_bigdata = (RecyclerView) view.findViewById(R.id.rv_bigdata);
        // Nested scrolling is turned off so that both lists scroll together with the enclosing
        // NestedScrollView.
        rv_bigdata.setNestedScrollingEnabled(false);
        rv_bigdata.setLayoutManager(new LinearLayoutManager(mContext));
        userPortraitAdapter = new UserPortraitAdapter();
        userPortraitAdapter.setHeaderAndEmpty(true);
        rv_bigdata.setAdapter(userPortraitAdapter);

        rv_reservation= (RecyclerView)view.findViewById(R.id.rv_reservation);
        rv_reservation.setNestedScrollingEnabled(false);
        nestScrollView = (NestedScrollView)view.findViewById(R.id.nest_scroll_view);
        llNoContent = (LinearLayout)view.findViewById(R.id.ll_no_content);
        LinearLayoutManager manager=new LinearLayoutManager(mContext);
        rv_reservation.setLayoutManager(manager);
        mAdapter = new OwnerInfoAdapter();
        rv_reservation.setAdapter(mAdapter);

        // The empty view's image and subtitle are filled in only when the apply list comes back
        // empty in fetchReservationDetailData.
        emptyView = new EmptyView(mContext);
        mAdapter.setEmptyView(emptyView);
        mAdapter.setHeaderAndEmpty(true);
        vSpace = view.findViewById(R.id.v_reservation_detail_space);

        // The first load is posted on the refresh layout with a 500 ms delay, so it runs on the
        // main thread after this setup has finished.
        swipyContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchUserPortraitData();
                fetchReservationDetailData();

            }
        }, 500);
    }



    private void fetchUserPortraitData() {

        DecorationApiManager.getInstance(mContext.getApplicationContext())
                .fetchInfoList(params, new Subscriber<BaseResponse<List<InfoBean>>>() {
                    @Override
                    public void onCompleted() {
                        swipyContainer.setRefreshing(false);
                        setLlNoContentVisible();
                    }

                    @Override
                    public void onError(Throwable e) {
                        swipyContainer.setRefreshing(false);
                        ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
                        vSpace.setVisibility(View.GONE);
                        setLlNoContentVisible();
                    }

                    @Override
                    public void onNext(BaseResponse<List<InfoBean>> response) {
                        if (Constants.RESPONSE_OK.equals(response.getCode())) {
                            List<InfoBean> data = response.getData();
                            if(data != null && data.size()>0){
                                // vSpace is made visible only under the same condition that lets
                                // fetchReservationDetailData send its request; for example,
                                // clueApplyId "0" hides it here.
                                if (!TextUtils.isEmpty(clueApplyId) && !"0".equals(clueApplyId)) {
                                    vSpace.setVisibility(View.VISIBLE);
                                }else{
                                    vSpace.setVisibility(View.GONE);
                                }
                                userPortraitAdapter.setNewData(response.getData());
                                isHaveUserPortait = true;
                            }else{
                                vSpace.setVisibility(View.GONE);
                                isHaveUserPortait = false;

                            }
                        } else if (Constants.RESPONSE_RELOGIN.equals(response.getCode())) {
                            ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                            LoginActivity.startActivityForceExit(mContext);
                        } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(response.getCode())) {
                            ToastRedirect.showToastAndGoHome(mContext, response.getDescription());
                        } else {
                            ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                        }
                    }
                });
    }

    private void fetchReservationDetailData() {

        // Returning here means this request's onCompleted never runs, so isHaveInfo stays false
        // and the no-content state depends on the info request alone.
        if (TextUtils.isEmpty(clueApplyId) || "0".equals(clueApplyId)) {
            vSpace.setVisibility(View.GONE);
            return;
        }


        RequestParams data = new RequestParams();
        data.put("id", clueApplyId);
        DecorationApiManager.getInstance(mContext.getApplicationContext())
                .fetchFollowInfoSource(data, new Subscriber<BaseResponse<FollowInfoSource>>() {
                    @Override
                    public void onCompleted() {
                        swipyContainer.setRefreshing(false);
                        setLlNoContentVisible();
                    }

                    @Override
                    public void onError(Throwable e) {
                        swipyContainer.setRefreshing(false);
                        vSpace.setVisibility(View.GONE);
                        setLlNoContentVisible();
                        ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
                    }

                    @Override
                    public void onNext(BaseResponse<FollowInfoSource> response) {
                        if (Constants.RESPONSE_OK.equals(response.getCode())) {
                                // The adapter's data is read back right after setNewData, so the
                                // emptiness check uses exactly the list the adapter now holds.
                                mAdapter.setNewData(response.getData().getApply());
                                if(mAdapter.getData().size()==0){
                                    emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                                    emptyView.setEmptyViewSubTitle(mContext.getResources().getString(R.string.user_portait_empty_text));
                                    // This can hide a vSpace that the info request already made
                                    // visible, because whichever request finishes last decides.
                                    vSpace.setVisibility(View.GONE);
                                    isHaveInfo = false;

                                }else{
                                    isHaveInfo = true;
                                }
                        }else if (Constants.RESPONSE_RELOGIN.equals(response.getCode())) {
                            ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                            LoginActivity.startActivityForceExit(mContext);
                        } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(response.getCode())) {
                            ToastRedirect.showToastAndGoHome(mContext, response.getDescription());
                        } else {
                            ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                        }
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events are received for the whole life
        // of the fragment, not just while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void fetchData(OnLoginSucess onLoginSucess) {
    }

    /**
     * Both ids come from the arguments under "clue_id" and "clue_apply_id". With a null bundle the
     * fields keep whatever they held before, and params may then carry a null id.
     */
    private void initParams() {

        // A non-null bundle overwrites clueId even when the key is missing, because getString then
        // returns null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.clueId = bundle.getString("clue_id");
        }

        params = new RequestParams();
        params.put("id", clueId);

        if (bundle != null) {
            this.clueApplyId = bundle.getString("clue_apply_id");
        }
    }

    // Shows the "no content" layout only when neither request produced data
    private void setLlNoContentVisible(){
        // For example, if info returns data but the apply list is empty, isHaveUserPortait is true
        // and the layout is hidden.
        if(!isHaveInfo && !isHaveUserPortait){
            llNoContent.setVisibility(View.VISIBLE);
        }else{
            llNoContent.setVisibility(View.GONE);
        }
    }

    /**
     * The null check covers calls made before initView has found the refresh layout.
     */
    public void setEnabled(boolean enabled){
        if(swipyContainer != null){
            swipyContainer.setEnabled(enabled);
        }
    }
    /**
     * This only reaches the request if it is called before initView and the fragment has no
     * arguments bundle; otherwise initParams replaces it before params is built.
     */
    public void setClueId(String clueId){

        this.clueId = clueId;
    }
    public void setOnLoadSuccessListener(OnLoadSuccessListener onLoadSuccessListener) {
        this.onLoadSuccessListener = onLoadSuccessListener;
    }
}
