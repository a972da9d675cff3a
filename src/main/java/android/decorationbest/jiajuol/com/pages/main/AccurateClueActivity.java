/*
 * Shows a paged list of clues the user can claim, optionally filtered by city, and keeps a count
 * header in step with the server total. initView wires the views and, half a second later, calls
 * fetchData(0). fetchData builds the request from the shared params, pageNumber and paramCityId,
 * then either replaces or appends adapter data and decides whether more pages can load. Tapping an
 * item claims that clue, removes it locally, lowers accurateClueNum and may restart from page 1.
 * Pull-to-refresh, city selection and an OnLoginSucess event each reload from page 1, and several
 * paths close and reopen the analytics page session with eventData.
 */
package android.decorationbest.jiajuol.com.pages.main;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.decorationbest.jiajuol.com.JApplication;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.ArrowStatus;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.City;
import android.decorationbest.jiajuol.com.bean.Clue;
import android.decorationbest.jiajuol.com.bean.ClueDetailInfoBean;
import android.decorationbest.jiajuol.com.bean.NewClueBean;
import android.decorationbest.jiajuol.com.bean.NewClueGetBean;
import android.decorationbest.jiajuol.com.callback.OnLoginSucess;
import android.decorationbest.jiajuol.com.callback.OnAddNewFollowSuccess;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.adapter.NewClueAdapter;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.pages.views.selectcity.CitySelectPopWindow;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.CompanyStore;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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

public class AccurateClueActivity extends AppBaseActivity implements View.OnClickListener,  SwipyRefreshLayout.OnRefreshListener {

    private TextView tvClueNewPush;
    private RecyclerView clueRecycleView;
    private NewClueAdapter mClueAdapter;
    private SwipyRefreshLayout mSwipeRefreshLayout;
    private CitySelectPopWindow cityPopWindow;
    private RequestParams params;
    private TextView tvNewClueTotal,tvNewFrom;
    private EmptyView emptyView;
    private LinearLayout llListHead;
    private TextView tvHeadLocation;
    private ImageView ivHeadLocation;
    /**
     * City filter chosen in the popup; while it is null or empty, fetchData drops city_id from
     * params so the request covers all cities.
     */
    private String paramCityId;
    /**
     * Page to request next: a full reload resets it to 1, and each successful response that leaves
     * clues unloaded advances it by one.
     */
    private int pageNumber = 1;
    private View headLocationPanel;
    /**
     * Analytics attributes (page_index, and city_id once a city is chosen) passed to every
     * onPageEnd call, so each ended session reports the page and city it covered.
     */
    private AnalyEventMap eventData = new AnalyEventMap();
    /**
     * Stays -1 until the first successful response sets it to the server total. Each successful
     * claim subtracts one, and the header is only updated while the result is 0 or above.
     */
    private int accurateClueNum = -1;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AccurateClueActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accurate_clue);
        setStatusBar(R.color.color_theme_white,R.color.color_black);
        initView();
    }

    @Override
    public String getPageId() {
        return "page_accurate_clue";
    }

    protected void initView() {
        tvClueNewPush = (TextView) findViewById(R.id.tv_new_clue_new_push);
        clueRecycleView = (RecyclerView) findViewById(R.id.main_clue_list);

        mSwipeRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.main_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.gray_mine_rank_index_tip);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);

        initParams();
        initHead();
        initRecycleView();

        // The first load runs 500 ms after setup, posted on the list view. It uses loadType 0, so
        // it starts at page 1 with the refresh spinner showing.
        clueRecycleView.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchData(0);
            }
        }, 500);
    }

    private void initHead(){

        //标题栏返回按钮事件
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccurateClueActivity.this.finish();
            }
        });

        tvHeadLocation = (TextView) findViewById(R.id.home_head_left_text);
        ivHeadLocation = (ImageView) findViewById(R.id.home_head_left_img);
        headLocationPanel = findViewById(R.id.home_head_location_panel);
        headLocationPanel.setVisibility(View.VISIBLE);
        headLocationPanel.setOnClickListener(this);

        findViewById(R.id.head_view_home_use_panel);

        TextView textView = (TextView) findViewById(R.id.head_text_title);
        textView.setText("招标客户");
    }

    /**
     * Rotates the location arrow over 400 ms: UP turns it from 0 to 180 degrees and DOWN from 180
     * to 360, so an open-close pair ends at the same angle. Any other status leaves the arrow
     * untouched.
     */
    private void changeArrowState(ImageView arrowImageView, ArrowStatus status) {
        float[] floats;
        if (ArrowStatus.UP == status) {
            floats = new float[]{0f, 180f};
        } else if (ArrowStatus.DOWN == status) {
            floats = new float[]{180f, 360f};
        } else {
            return;
        }
        ObjectAnimator.ofFloat(arrowImageView, "rotation", floats).setDuration(400).start();
    }

    private void initParams() {

        // Fixed filters sent with every list request: 24 clues per page and status 2. page and
        // city_id are set on each call in fetchData.
        params = new RequestParams();
        params.put("page_size", "24");
        params.put("status", String.valueOf(2));

        eventData.put("page_index","1");
    }


    private void initRecycleView() {

        // The count header is inflated once and reused; fetchData and the claim handler add or
        // remove this same view depending on whether any clues remain.
        llListHead = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_head_4_clue_list, null);
        tvNewClueTotal = (TextView) llListHead.findViewById(R.id.tv_clue_total);
        tvNewFrom = (TextView) llListHead.findViewById(R.id.tv_clue_from);
        tvNewFrom.setVisibility(View.VISIBLE);

        clueRecycleView.setNestedScrollingEnabled(false);
        clueRecycleView.setFocusable(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        clueRecycleView.setLayoutManager(layoutManager);
        mClueAdapter = new NewClueAdapter(R.layout.item_clue_recycle, null);
        clueRecycleView.setAdapter(mClueAdapter);
        emptyView = new EmptyView(this);
        mClueAdapter.setEmptyView(emptyView);

        // Load more requests the page held in pageNumber and appends it rather than replacing the
        // list.
        mClueAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                //加载更多
                fetchData(1);
            }
        }, clueRecycleView);

        /**
         * 点击Item：领取线索
         */
        mClueAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {

                ProgressDialogUtil.showLoadingDialog(AccurateClueActivity.this, R.string.loading);

                // position is final so that the response callback can read and remove the same
                // row; onNext reads the item again after the request returns.
                final String clueId = mClueAdapter.getItem(position).getId();
                mClueAdapter.getItem(position).getTransform_has_phone();
                DecorationApiManager.getInstance(getApplicationContext()).claimClue(clueId, new Observer<BaseResponse<NewClueGetBean>>() {
                    @Override
                    public void onCompleted() {
                        ProgressDialogUtil.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogUtil.dismissLoadingDialog();
                        ToastView.showNetWorkExceptionAutoDissmiss(AccurateClueActivity.this.getApplicationContext(), e);
                    }

                    @Override
                    public void onNext(final BaseResponse<NewClueGetBean> baseResponse) {
                        if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {

                            ClueDetailInfoBean detailInfoBean = new ClueDetailInfoBean();

                            Clue clue = mClueAdapter.getItem(position);
                            detailInfoBean.setCity_name(clue.getCity_name());
                            detailInfoBean.setName(clue.getName());
                            detailInfoBean.setPhone(clue.getPhone());


                            // Example: with a total of 3, a claim removes the row and leaves
                            // accurateClueNum at 2, so the header shows 2. Claiming the last clue
                            // brings it to 0, and the header is removed.
                            mClueAdapter.remove(position);
                            accurateClueNum -=1;
                            if(accurateClueNum >= 0){
                                tvNewClueTotal.setText(getResources().getString(R.string.accurate_clue_total_text, accurateClueNum));
                                tvNewFrom.setText(getString(R.string.accurate_clue_from_accurate));

                                if(accurateClueNum == 0){
                                    mClueAdapter.removeHeaderView(llListHead);
                                }else{
                                    mClueAdapter.setHeaderView(llListHead);
                                }
                            }

                            // Server pages shift once a clue is claimed, so the list restarts from
                            // page 1 while clues remain that are not loaded yet.
                            if (mClueAdapter.getData().size() < accurateClueNum) {
                                fetchData(0);
                            }

                            EventBus.getDefault().post(new OnAddNewFollowSuccess());

                        } else if (Constants.RESPONSE_RELOGIN.equals(baseResponse.getCode())) {
                            LoginActivity.startActivityForceExit(AccurateClueActivity.this);
                            ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                        } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {

                            ToastRedirect.showToastAndGoHome(AccurateClueActivity.this, baseResponse.getDescription());

                        } else {
                            ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                        }

                        // This check runs for every response code, so a list left empty shows the
                        // no-clues image and text even after a failed claim.
                        if(mClueAdapter.getData().size() == 0) {
                            emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                            emptyView.setEmptyViewSubTitle("没有招标的客户可领取");
                        }

                    }
                });
            }
        });
    }


    private void showCityPopWindow(){
        // The popup is created on first use and kept. Tapping again while it is showing closes it
        // instead of reopening it.
        if (cityPopWindow == null) {
            cityPopWindow = new CitySelectPopWindow(this);
        }

        if (!cityPopWindow.isShowing()) {
            cityPopWindow.showPopupWindow(headLocationPanel);

            changeArrowState(ivHeadLocation, ArrowStatus.UP);
            // Selecting a city stores its id, closes the popup and logs the choice. It then ends
            // the current analytics page with eventData, which now carries city_id, and starts a
            // new one before reloading page 1 for that city.
            cityPopWindow.setOnItemListener(new CitySelectPopWindow.OnItemClickListener() {
                @Override
                public void onItemClickListener(City city) {
                    tvHeadLocation.setText(city.getCity_name());
                    paramCityId = city.getCity_id();

                    eventData.put("city_id",paramCityId);
                    cityPopWindow.dismissFilter();

                    AnalyEventMap eventMap = new AnalyEventMap();
                    eventMap.put("page_id", getPageId());
                    eventMap.put("city_id", paramCityId);
                    AnalyzeAgent.getInstance().onCustomEvent("city_new_clue_list", getPageId(), eventMap);
                    AnalyzeAgent.getInstance().onCustomPageAction(getPageId(), "select_city");

                    AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
                    AnalyzeAgent.getInstance().onPageStart();
                    fetchData(0);
                }
            });
        } else {
            cityPopWindow.dismissFilter();
        }
        // This listener is set on every call, so however the popup closes, the arrow turns back
        // down.
        cityPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                changeArrowState(ivHeadLocation, ArrowStatus.DOWN);
            }
        });
    }



    /**
     * loadType 0 reloads from page 1 with the spinner and replaces the list. loadType 1 requests
     * pageNumber and appends the results.
     */
    protected void fetchData(final int loadType) {

        if (loadType == 0) {

            pageNumber = 1;

            mSwipeRefreshLayout.setRefreshing(true);
        }

        params.put("page", String.valueOf(pageNumber));

        // The same params object serves every request, so city_id is removed here when no city is
        // chosen, rather than being left over from an earlier call.
        if(TextUtils.isEmpty(paramCityId)){
            params.remove("city_id");
        }else{
            params.put("city_id", paramCityId);
        }

        // Each load-more counts as a new analytics page. The current page ends with eventData
        // still holding the previous page_index, which is updated just below.
        if(loadType == 1){
            //加载更多
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
            AnalyzeAgent.getInstance().onPageStart();
        }

        eventData.put("page_index", pageNumber + "");

        DecorationApiManager.getInstance(getApplicationContext()).fetchNewClueStatus(params, new Observer<BaseResponse<NewClueBean>>() {
            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                // A failed request stops the spinner, marks any pending load-more as failed and
                // puts the network error into the empty view.
                mSwipeRefreshLayout.setRefreshing(false);
                mClueAdapter.loadMoreFail();
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<NewClueBean> baseResponse) {
                JLog.d(TAG, baseResponse.getDescription());

                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {

                    // The server total becomes the new accurateClueNum and replaces any count
                    // lowered by claims; a total of 0 also drops the header.
                    int total = baseResponse.getData().getTotal();
                    tvClueNewPush.setVisibility(View.GONE);

                    accurateClueNum = total;
                    if(!TextUtils.isEmpty(String.valueOf(total))){
                        tvNewClueTotal.setText(getResources().getString(R.string.accurate_clue_total_text, total));
                        tvNewFrom.setText(getString(R.string.accurate_clue_from_accurate));

                        if(total == 0){
                            mClueAdapter.removeHeaderView(llListHead);
                        }else{
                            mClueAdapter.setHeaderView(llListHead);
                        }
                    }

                    List<Clue> newClueRecords = baseResponse.getData().getList();
                    if (newClueRecords != null) {
                        // A null list leaves the adapter untouched, and on a load-more it also
                        // skips the loadMoreComplete call.
                        if (0 == loadType) {
                            mClueAdapter.setNewData(newClueRecords);
                        }else{
                            mClueAdapter.addData(newClueRecords);
                            mClueAdapter.loadMoreComplete();
                        }
                    }

                    // With a total of 0 this block is skipped, which leaves pageNumber and the
                    // load-more state unchanged.
                    if (total > 0) { //当线索总数大于0
                        //当剩余数量等于后台返回的总数则不允许加载，否则允许加载
                        int itemCount = mClueAdapter.getItemCount();
                        // getItemCount also counts rows that are not clues, and this comparison
                        // takes them as 2. Example with total 30 and page size 24: after page 1,
                        // itemCount is 26 against 32, so pageNumber becomes 2. After page 2 adds 6
                        // clues, itemCount is 32, which equals 32, and load more ends.
                        total+=2;
                        if (itemCount == total) {
                            mClueAdapter.loadMoreEnd();

                            // A list that ends with fewer than 8 rows also has load more switched
                            // off entirely. For example, a total of 5 gives 7 rows.
                            if(mClueAdapter.getItemCount() < 8){
                                mClueAdapter.setEnableLoadMore(false);
                            }
                        } else {
                            pageNumber++;//允许加载
                            mClueAdapter.setEnableLoadMore(true);
                        }
                    }

                    if(mClueAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle("没有招标的客户可领取");
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(baseResponse.getCode())) {
                    LoginActivity.startActivityForceExit(AccurateClueActivity.this);
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {

                    ToastRedirect.showToastAndGoHome(AccurateClueActivity.this, baseResponse.getDescription());

                } else {

                    // For other codes, the message goes to a toast when rows are already shown,
                    // and into the empty view when the list is empty.
                    if(mClueAdapter.getData().size() != 0) {
                        ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    }else{
                        emptyView.setApiErrorView(baseResponse.getDescription());
                    }

                }
            }
        });
    }

    /**
     * EventBus handler. An OnLoginSucess reloads page 1, but only for a standard company.
     */
    @Subscribe
    public void fetchData(OnLoginSucess state){

        if (CompanyStore.isStandardCompany(JApplication.getInstance())) {
            fetchData(0);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The location panel is the only view registered with this listener, so it is the only
        // case handled.
        switch (v.getId()) {
            case R.id.home_head_location_panel://顶部城市选择
                showCityPopWindow();
                break;
        }
    }

    /**
     * A pull from the top closes the current analytics page with eventData, opens a new one and
     * reloads page 1.
     */
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
        AnalyzeAgent.getInstance().onPageStart();
        fetchData(0);
    }
}
