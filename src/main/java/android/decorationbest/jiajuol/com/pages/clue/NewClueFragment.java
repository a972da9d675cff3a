/*
 * Shows a paged list of clues that can be claimed, backed by DecorationApiManager, and lets the
 * user claim one by tapping an item's child view. fetchData is the single loader: it rewrites the
 * shared params and either replaces the adapter data (loadType 0) or appends to it (loadType 1),
 * then updates a header with the remaining total. A successful claim opens FollowDetailActivity,
 * removes the clue locally, decrements the header count and posts OnAddNewFollowSuccess.
 * Pull-to-refresh, tab clicks, city selection, the login event and pushOnRefresh all reload from
 * page 1, and each reload also closes and reopens an analytics page carrying eventData.
 */
package android.decorationbest.jiajuol.com.pages.clue;

import android.decorationbest.jiajuol.com.JApplication;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.City;
import android.decorationbest.jiajuol.com.bean.Clue;
import android.decorationbest.jiajuol.com.bean.ClueDetailInfoBean;
import android.decorationbest.jiajuol.com.bean.NewClueBean;
import android.decorationbest.jiajuol.com.bean.NewClueGetBean;
import android.decorationbest.jiajuol.com.bean.PushBean;
import android.decorationbest.jiajuol.com.callback.OnLoginSucess;
import android.decorationbest.jiajuol.com.callback.OnAddNewFollowSuccess;
import android.decorationbest.jiajuol.com.callback.OnPushSuccess;
import android.decorationbest.jiajuol.com.pages.AppBaseFragment;
import android.decorationbest.jiajuol.com.pages.adapter.NewClueAdapter;
import android.decorationbest.jiajuol.com.pages.clue.follow.FollowDetailActivity;
import android.decorationbest.jiajuol.com.pages.main.AccurateAdvertiseActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.utils.CompanyStore;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

public class NewClueFragment extends AppBaseFragment implements SwipyRefreshLayout.OnRefreshListener {

    /**
     * Created in initRecycleView with null data, so it starts empty; fetchData and the claim flow
     * are the only code here that change its contents.
     */
    private NewClueAdapter mClueAdapter;
    private TextView cluesCount;
    private TextView cluesNotOpen;
    private ImageView iv_accurate;
    private LinearLayout llAccurate;

    private EmptyView emptyView;
    private SwipyRefreshLayout mSwipeRefreshLayout;

    private RecyclerView clueRecycleView;

    /**
     * One instance is reused for every request: page_size is set once, while page and city_id are
     * rewritten at the start of each fetchData call.
     */
    private RequestParams params;

    /**
     * Next page to request; fetchData resets it to 1 on a reload and increments it only when the
     * adapter holds fewer items than the server total.
     */
    private int pageNumber = 1;
    private static final String TAG = NewClueFragment.class.getSimpleName();
    private TextView tvClueNewPush;

    /**
     * Sent with every onPageEnd call; fetchData keeps page_index current and onCityClickEvent adds
     * city_id.
     */
    private AnalyEventMap eventData = new AnalyEventMap();
    /**
     * Stays null until onCityClickEvent sets it; while it is null or empty, fetchData omits
     * city_id from the request.
     */
    private String paramCityId;

    /**
     * Holds the data of the latest successful list response and is overwritten on every success,
     * including load-more responses.
     */
    private NewClueBean newClueBean;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_clue;
    }

    @Override
    public String getPageId() {
        return "page_main_tab_new_clue";
    }

    @Override
    protected void initView(View rootView) {
        // Views must be bound before initParams and initRecycleView run, because fetchData later
        // reads params, mClueAdapter, emptyView and the refresh layout.
        tvClueNewPush = (TextView) rootView.findViewById(R.id.tv_new_clue_new_push);
        clueRecycleView = (RecyclerView) rootView.findViewById(R.id.main_clue_list);
        mSwipeRefreshLayout = (SwipyRefreshLayout) rootView.findViewById(R.id.main_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.gray_mine_rank_index_tip);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
        llAccurate = (LinearLayout) rootView.findViewById(R.id.ll_accurate);
        cluesCount = (TextView) rootView.findViewById(R.id.clues_count);
        iv_accurate = (ImageView) rootView.findViewById(R.id.iv_accurate);
        cluesNotOpen = (TextView) rootView.findViewById(R.id.tv_clues_no_open);

        initParams();
        initRecycleView();
        // The first load is posted 500 ms later on the list view instead of running straight away
        // in initView.
        clueRecycleView.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchData(0);
            }
        }, 500);
    }

    private LinearLayout llListHead;
    private TextView tvNewClueTotal, tvNewFrom;
    /**
     * -1 means no total has been received yet; it is set from each non-empty response's total and
     * lowered by one per successful claim, and the claim path updates the header only while it is
     * still at least 0.
     */
    private int fromCompanyClueNum = -1;

    /**
     * The total argument is not used; only the bean's status reaches fillView.
     */
    private void accurateClueNumberProcess(NewClueBean newClueBean, int total) {
        fillView(newClueBean);
    }

    /**
     * Status 1 hides the banner; status 0 shows it with the "not open" text in place of the count
     * and links it to AccurateAdvertiseActivity; any other status leaves the banner as it was, and
     * a null bean changes nothing.
     */
    private void fillView(NewClueBean newClueBean) {
        if (newClueBean == null) {
            return;
        }
        if (1 == newClueBean.getStatus()) {
            llAccurate.setVisibility(View.GONE);
        } else if (newClueBean.getStatus() == 0) {
            llAccurate.setVisibility(View.VISIBLE);
            cluesCount.setVisibility(View.GONE);
            cluesNotOpen.setVisibility(View.VISIBLE);
            llAccurate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccurateAdvertiseActivity.startActivity(mContext);
                }
            });
            iv_accurate.setImageResource(R.mipmap.icon_intentional);
        }
    }


    private void initParams() {
        params = new RequestParams();
        // Fixed page size; together with the total it decides when paging stops.
        params.put("page_size", "24");
        eventData.put("page_index", "1");
    }

    /**
     * Blocks a second claim while one is in flight; set on tap and cleared only in onCompleted or
     * onError.
     */
    private boolean isRequestStart;

    private void initRecycleView() {
        // Inflated once and reused, so setHeaderView and removeHeaderView always add or remove
        // this same view.
        llListHead = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_head_4_clue_list, null);

        tvNewClueTotal = (TextView) llListHead.findViewById(R.id.tv_clue_total);
        tvNewFrom = (TextView) llListHead.findViewById(R.id.tv_clue_from);
        tvNewFrom.setVisibility(View.VISIBLE);
        clueRecycleView.setNestedScrollingEnabled(false);
        clueRecycleView.setFocusable(false);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        clueRecycleView.setLayoutManager(manager);
        mClueAdapter = new NewClueAdapter(R.layout.item_clue_recycle, null);
        clueRecycleView.setAdapter(mClueAdapter);
        emptyView = new EmptyView(getContext());
        mClueAdapter.setEmptyView(emptyView);
        // Load-more requests the page held in pageNumber, which the previous successful load
        // already advanced.
        mClueAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                fetchData(1);
            }
        }, clueRecycleView);
        mClueAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // Taps that arrive while a claim request is pending are ignored.
                if (isRequestStart) {
                    return;
                }
                isRequestStart = true;
                ProgressDialogUtil.showLoadingDialog(getActivity(), R.string.loading);
                final Clue clickedClue = mClueAdapter.getItem(position);
                String applyClueId = clickedClue.getId();
                mClueAdapter.getItem(position).getTransform_has_phone();

                DecorationApiManager.getInstance(mContext)
                        .claimClue(applyClueId, new Observer<BaseResponse<NewClueGetBean>>() {
                            @Override
                            public void onCompleted() {
                                ProgressDialogUtil.dismissLoadingDialog();
                                isRequestStart = false;
                            }

                            @Override
                            public void onError(Throwable e) {
                                ProgressDialogUtil.dismissLoadingDialog();
                                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
                                isRequestStart = false;
                            }

                            @Override
                            public void onNext(BaseResponse<NewClueGetBean> ur) {
                                // Only the success path touches the header count and posts the
                                // follow event; the other branches show a message or redirect.
                                if (Constants.RESPONSE_OK.equals(ur.getCode())) {
                                    ClueDetailInfoBean clueDetailBean = new ClueDetailInfoBean();
                                    // The clicked item was captured before the request, so the
                                    // response uses that item even if the list changed meanwhile.
                                    Clue clue = clickedClue;
                                    clueDetailBean.setCity_name(clue.getCity_name());
                                    clueDetailBean.setName(clue.getName());
                                    clueDetailBean.setPhone(clue.getPhone());

                                    FollowDetailActivity.startActivity(mContext, ur.getData().getId(), clue.getApply_id(), "" + clue.getIs_appeal(), clueDetailBean);
                                    removeClue(clue);
                                    // Example: after a load with total 3, one claim leaves 2, and
                                    // the header shows 2 with the shop-source text. When the count
                                    // reaches 0 the header is removed. If no total was loaded
                                    // (-1), the value goes to -2 and the header is left alone.
                                    fromCompanyClueNum--;
                                    if (fromCompanyClueNum >= 0) {
                                        tvNewClueTotal.setText(mContext.getString(R.string.new_clue_total_text, fromCompanyClueNum));
                                        tvNewFrom.setText(getString(R.string.new_clue_from_shop));
                                        if (fromCompanyClueNum == 0) {
                                            mClueAdapter.removeHeaderView(llListHead);
                                        } else {
                                            mClueAdapter.setHeaderView(llListHead);
                                        }
                                    }
                                    EventBus.getDefault().post(new OnAddNewFollowSuccess());
                                } else if (Constants.RESPONSE_RELOGIN.equals(ur.getCode())) {
                                    // A re-login code forces the user out to the login screen and
                                    // shows the server's message.
                                    LoginActivity.startActivityForceExit(mContext);
                                    ToastView.showAutoDismiss(mContext.getApplicationContext(), ur.getDescription());
                                } else if (Constants.RESPONSE_REPEAT.equals(ur.getCode())) {
                                    // A repeat code means the clue can no longer be claimed, so it
                                    // is dropped from the list as well.
                                    removeClue(clickedClue);
                                    ToastView.showAutoDismiss(mContext, ur.getDescription());
                                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(ur.getCode())) {
                                    ToastRedirect.showToastAndGoHome(getActivity(), ur.getDescription());
                                } else {
                                    ToastView.showAutoDismiss(mContext.getApplicationContext(), ur.getDescription());
                                }

                                // Runs after every response branch, so the empty view is updated
                                // whenever the last visible clue is removed.
                                if (mClueAdapter.getData().size() == 0) {
                                    emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                                    emptyView.setEmptyViewSubTitle("还没有可以领取的客户数据");
                                }
                            }
                        });
            }
        });

    }

    /**
     * Finds the clue with indexOf, so it relies on Clue's equals; a clue no longer in the list,
     * for example after a reload, leaves the data unchanged.
     */
    private void removeClue(Clue clue) {
        int index = mClueAdapter.getData().indexOf(clue);
        if (index >= 0) {
            mClueAdapter.remove(index);
        }
    }

    // loadType 0: reload from the first page, 1: load the next page
    protected void fetchData(final int loadType) {
        // A reload always starts from page 1 and shows the refresh spinner; a load-more keeps the
        // current page number.
        if (loadType == 0) {
            pageNumber = 1;
            mSwipeRefreshLayout.setRefreshing(true);
        }
        params.put("page", String.valueOf(pageNumber));

        // The filter is removed rather than left stale, so clearing the city drops it from later
        // requests.
        if (TextUtils.isEmpty(paramCityId)) {
            params.remove("city_id");
        } else {
            params.put("city_id", paramCityId);
        }

        // Paging closes the analytics page before page_index is updated, so the end event carries
        // the previous page's index.
        if (loadType == 1) {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
            AnalyzeAgent.getInstance().onPageStart();
        }
        eventData.put("page_index", "" + pageNumber);

        DecorationApiManager.getInstance(mContext.getApplicationContext())
                .fetchNewClueStatus(params, new Observer<BaseResponse<NewClueBean>>() {
                    @Override
                    public void onCompleted() {
                        // The spinner is stopped here and in onError, whichever ends the request.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure marks any pending load-more as failed and shows the
                        // error in the empty view, which is visible only while the list is empty.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mClueAdapter.loadMoreFail();
                        emptyView.setNetErrorView(e);
                    }

                    @Override
                    public void onNext(BaseResponse<NewClueBean> clueListResponse) {
                        JLog.d(TAG, clueListResponse.getDescription());
                        if (Constants.RESPONSE_OK.equals(clueListResponse.getCode())) {

                            newClueBean = clueListResponse.getData();
                            // The accurate-clue banner is refreshed only on reloads, not on
                            // load-more pages.
                            if (loadType == 0) {
                                accurateClueNumberProcess(newClueBean, clueListResponse.getData().getTotal());
                            }

                            // A zero total clears the list and returns early, skipping the header,
                            // paging and load-more updates below.
                            if (clueListResponse.getData().getTotal() == 0) {
                                mClueAdapter.getData().clear();
                                mClueAdapter.notifyDataSetChanged();
                                emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                                emptyView.setEmptyViewSubTitle("没有客户可领取");
                                return;
                            }

                            //headerview
                            int total = clueListResponse.getData().getTotal();
                            tvClueNewPush.setVisibility(View.GONE);
                            if (!TextUtils.isEmpty(String.valueOf(total))) {
                                // Each response resets the claim counter to the server total and
                                // hides the shop-source text, which only the claim path shows.
                                fromCompanyClueNum = total;
                                tvNewClueTotal.setText(mContext.getString(R.string.new_clue_total_text, total));
                                tvNewFrom.setVisibility(View.GONE);
                                if (total == 0) {
                                    mClueAdapter.removeHeaderView(llListHead);
                                } else {
                                    mClueAdapter.setHeaderView(llListHead);
                                }
                            }
                            //list
                            List<Clue> list = clueListResponse.getData().getList();
                            if (list != null) {
                                if (loadType == 0) {
                                    // A reload replaces the data and a load-more appends it; a
                                    // null list leaves the current data untouched.
                                    mClueAdapter.setNewData(list);
                                } else {
                                    mClueAdapter.addData(list);
                                }
                            }
                            mClueAdapter.loadMoreComplete();
                            // Example: with total 30 and 24 per page, page 1 gives 24 < 30, so
                            // pageNumber becomes 2; page 2 adds 6, making 30 >= 30, so load-more
                            // ends.
                            if (mClueAdapter.getData().size() >= total) {
                                mClueAdapter.loadMoreEnd();
                            } else {
                                pageNumber++;
                            }

                            //不够10条客户，就不存在分页了
                            if (mClueAdapter.getData().size() < 10) {
                                mClueAdapter.setEnableLoadMore(false);
                            }

                        } else if (Constants.RESPONSE_RELOGIN.equals(clueListResponse.getCode())) {
                            // Same forced re-login handling as in the claim flow.
                            LoginActivity.startActivityForceExit(mContext);
                            ToastView.showAutoDismiss(mContext.getApplicationContext(), clueListResponse.getDescription());
                        } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(clueListResponse.getCode())) {
                            // Without permission the user is sent home with the message, and no
                            // list state is changed.
                            ToastRedirect.showToastAndGoHome(getActivity(), clueListResponse.getDescription());
                            return;
                        } else {
                            // If the list is empty, the API error goes into the empty view with no
                            // toast; otherwise a failed load-more is marked as failed and the
                            // message is shown as a toast.
                            if (mClueAdapter.getData().size() == 0) {
                                emptyView.setApiErrorView(clueListResponse.getDescription());
                                return;
                            }
                            if (loadType == 1) {
                                mClueAdapter.loadMoreFail();
                            }
                            ToastView.showAutoDismiss(mContext.getApplicationContext(), clueListResponse.getDescription());
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets the @Subscribe methods receive login and push events for as long
        // as the fragment exists; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Each manual refresh closes the current analytics page and opens a new one before
        // reloading; the direction argument is not used.
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
        AnalyzeAgent.getInstance().onPageStart();
        fetchData(0);
    }

    @Subscribe
    public void fetchData(OnLoginSucess onLoginSucess) {
        // Overload of fetchData taken as an EventBus subscriber: after login it reloads only when
        // CompanyStore reports a standard company.
        if (CompanyStore.isStandardCompany(JApplication.getInstance())) {
            fetchData(0);
        }
    }

    public void onTabClick() {
        // Shows the spinner straight away, then runs the same path as pull-to-refresh.
        mSwipeRefreshLayout.setRefreshing(true);
        onRefresh(SwipyRefreshLayoutDirection.TOP);
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        // Analytics page start and end follow the fragment's visibility, which fits with the page
        // changes made by refreshes and paging.
        if (isVisibleToUser) {
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
        }
    }

    /**
     * Called directly rather than through EventBus; it stores the city for the next request, logs
     * a custom event and page action, restarts the analytics page, and reloads from page 1.
     */
    public void onCityClickEvent(City city) {
        paramCityId = city.getCity_id();
        eventData.put("city_id", paramCityId);

        AnalyEventMap analyEventMap = new AnalyEventMap();
        analyEventMap.put("page_id", getPageId());
        analyEventMap.put("city_id", paramCityId);
        AnalyzeAgent.getInstance().onCustomEvent("city_new_clue_list", getPageId(), analyEventMap);
        AnalyzeAgent.getInstance().onCustomPageAction(getPageId(), "select_city");
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
        AnalyzeAgent.getInstance().onPageStart();

        fetchData(0);
    }

    @Subscribe
    public void onPushSuccess(final OnPushSuccess onPushSuccess) {
        PushBean pushBean = onPushSuccess.getPushBean();
        // The push banner shows the count taken from the push; the next successful non-empty load
        // hides it again.
        if (tvClueNewPush != null && pushBean != null) {
            String ids = pushBean.getNum();
            String titile = mContext.getString(R.string.new_clue_new_push, ids);
            tvClueNewPush.setVisibility(View.VISIBLE);
            tvClueNewPush.setText(titile);
        }
    }

    /**
     * Reloads from page 1, typically after a push notice.
     */
    public void pushOnRefresh() {
        fetchData(0);
    }
}
