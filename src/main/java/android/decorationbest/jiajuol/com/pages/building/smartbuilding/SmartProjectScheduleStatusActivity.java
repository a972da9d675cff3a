/*
 * Shows a paged list of project progress entries for one engineer ID and one status code, both
 * passed in the Intent. Each load goes through fetchRecordData, which mutates the shared params
 * page number before calling the API. Responses either replace the list (TOP) or append to it
 * (BOTTOM). A failed load rolls the page number back through restorePage. Pull gestures,
 * UpdateRecordEvent posts and a delayed first load all enter through fetchRecordData, and item
 * taps open the detail or edit screens.
 */
package android.decorationbest.jiajuol.com.pages.building.smartbuilding;

import android.content.Context;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseListResponseData;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.ProjectProgressInfo;
import android.decorationbest.jiajuol.com.callback.UpdateRecordEvent;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.adapter.ProjectProgressAdapter;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.pages.smart2building.AddBuildingRecordActivity;
import android.decorationbest.jiajuol.com.pages.views.SectionView;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

public class SmartProjectScheduleStatusActivity extends AppBaseActivity {

    private SwipyRefreshLayout mSwipLayout;

    /**
     * Analytics payload passed to onPageEnd; fetchRecordData keeps its page_index in step with the
     * last requested page.
     */
    private AnalyEventMap eventData = new AnalyEventMap();
    private ProjectProgressAdapter adapter;
    private EmptyView emptyView;
    /**
     * One request-parameter map reused by every load, so its "page" entry always holds the most
     * recently requested page number.
     */
    private RequestParams params;
    /**
     * Status code read from the Intent; it is sent as the status filter and also chooses the
     * section title.
     */
    private int stat;
    private String show_title;
    private String engineerId;
    private View rvHeader;
    private SectionView sectionView;

    /**
     * The engineer ID goes under the key smart_project_id, the same key initParams reads back.
     */
    public static void startActivity(Context context, int stat, String engineerId, String show_title) {
        Intent intent = new Intent(context, SmartProjectScheduleStatusActivity.class);
        intent.putExtra("stat", stat);
        intent.putExtra("show_title", show_title);
        intent.putExtra("smart_project_id",engineerId);
        context.startActivity(intent);
    }

    /**
     * Any UpdateRecordEvent posted on the bus reloads the list from page 1.
     */
    @Subscribe
    public void UpdateRccord(UpdateRecordEvent updateRecordEvent) {
        fetchRecordData(SwipyRefreshLayoutDirection.TOP);
    }

    @Override
    public String getPageId() {
        return "page_smart_site_progress_list";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_project_schedule_status);
        super.setStatusBar(R.color.color_theme_white, R.color.color_black);
        // Order matters: initHead needs show_title from initParams, and initRvList attaches the
        // header view that initRvHeader inflates.
        initParams();
        initHead();
        initRvHeader();
        initRvList();
        // Registered only after the views and adapter exist, because an incoming UpdateRecordEvent
        // calls fetchRecordData, which touches mSwipLayout and adapter.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyzeAgent.getInstance().onPageStart();
    }

    private void initHead() {
        HeadView headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitle(show_title);
        headView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        headView.setRightOneBtnGone();
    }

    private void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            stat = intent.getIntExtra("stat", 0);
            engineerId = intent.getStringExtra("smart_project_id");
            show_title = intent.getStringExtra("show_title");
        }
        // Without an Intent, stat stays 0 and engineerId stays null, so the request is sent with
        // status "0". The first request always asks for page 1 with 24 items per page.
        params = new RequestParams();
        params.put("engineer_id", engineerId);
        params.put("status", stat + "");
        params.put("page", "1");
        params.put("page_size", "24");
    }

    private void initRvHeader() {
        // Inflated without a parent and later handed to the adapter as its header.
        rvHeader = LayoutInflater.from(this).inflate(R.layout.item_5_project_schedule_header, null);
        sectionView = (SectionView) rvHeader.findViewById(R.id.section_view);
    }

    private void initRvList() {
        mSwipLayout = (SwipyRefreshLayout) this.findViewById(R.id.swipe_container);
        mSwipLayout.setColorSchemeResources(R.color.color_theme, R.color.gray_mine_rank_index_tip);
        mSwipLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Each pull closes the current analytics page session and opens a new one. The
                // closed session still carries the previous page_index, because fetchRecordData
                // updates it only after this point.
                AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
                AnalyzeAgent.getInstance().onPageStart();
                fetchRecordData(direction);
            }
        });
        RecyclerView rvList = (RecyclerView) findViewById(R.id.rv_project_schedule_list);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ProjectProgressAdapter();
        emptyView = new EmptyView(this);
        adapter.setEmptyView(emptyView);
        adapter.setHeaderView(rvHeader);
        // Keeps the status header visible above the empty view when the list has no items.
        adapter.setHeaderAndEmpty(true);
        rvList.setAdapter(adapter);
        // The first load is posted on the swipe layout to run 500 ms after setup, and always as a
        // TOP reload of page 1.
        mSwipLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchRecordData(SwipyRefreshLayoutDirection.TOP);
            }
        }, 500);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap on a child view opens the record editor in "update" mode for the item at
                // that position in the adapter's data list.
                AddBuildingRecordActivity.startActivity(SmartProjectScheduleStatusActivity.this,  SmartProjectScheduleStatusActivity.this.adapter.getData().get(position),null,"update");
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ProjectProgressInfo projectProgressInfo = SmartProjectScheduleStatusActivity.this.adapter.getData().get(position);
                SmartBuildingDymicActivity.startActivity(SmartProjectScheduleStatusActivity.this, projectProgressInfo);
            }
        });
    }

    /**
     * Undoes the page increment of a failed load-more. The rollback happens only when params still
     * holds the page that was requested. For example, if page 2 was loaded and BOTTOM requested
     * page 3 but failed, page goes back to 2. If a TOP reload has since reset page to 1, nothing
     * changes.
     */
    private void restorePage(SwipyRefreshLayoutDirection direction, String requestedPage) {
        if (direction == SwipyRefreshLayoutDirection.BOTTOM && requestedPage.equals(params.get("page"))) {
            params.put("page", String.valueOf(Integer.parseInt(requestedPage) - 1));
        }
    }

    /**
     * BOTTOM advances one page from the last loaded page; any other direction restarts at page
     * 1.
     */
    private void fetchRecordData(final SwipyRefreshLayoutDirection direction) {
        mSwipLayout.setRefreshing(true);
        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            // For example, with page "2" already loaded, a BOTTOM pull requests page 3.
            int page = Integer.parseInt(params.get("page")) + 1;
            params.put("page", String.valueOf(page));
        } else {
            if (!mSwipLayout.isRefreshing()) {
                mSwipLayout.setRefreshing(true);
            }
            params.put("page", "1");
        }
        eventData.put("page_index", params.get("page"));
        // Captured per request so that restorePage can tell whether a newer request has already
        // changed the page.
        final String requestedPage = params.get("page");
        DecorationApiManager
                .getInstance(this)
                .fetchProjectProgressList(params, new Observer<BaseResponse<BaseListResponseData<ProjectProgressInfo>>>() {
                    @Override
                    public void onCompleted() {
                        mSwipLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSwipLayout.setRefreshing(false);
                        restorePage(direction, requestedPage);
                        emptyView.setNetErrorView(e);
                    }

                    @Override
                    public void onNext(BaseResponse<BaseListResponseData<ProjectProgressInfo>> response) {
                        // Only an OK code updates the list. A re-login code forces the login
                        // screen, a no-permission code returns home, and any other code rolls the
                        // page back and shows the API error.
                        if (response.getCode().equals(Constants.RESPONSE_OK)) {
                            int totalNum = response.getData().getTotal();
                            if (SwipyRefreshLayoutDirection.TOP == direction) {
                                adapter.setNewData(response.getData().getList());
                            } else {
                                adapter.addData(response.getData().getList());
                            }
                            // Load-more stays enabled (BOTH) until the loaded item count equals
                            // the server total. For example, with a total of 30, the first page of
                            // 24 leaves BOTH enabled, and the next page adds 6 to reach 30, so
                            // only TOP remains.
                            mSwipLayout.setDirection(adapter.getData().size() == totalNum
                                    ? SwipyRefreshLayoutDirection.TOP
                                    : SwipyRefreshLayoutDirection.BOTH);
                            // 展示标题
                            if (stat == 3) {
                                // Only status codes 3, 4 and 1 set a title, each with the server
                                // total in parentheses. Any other code leaves the header title
                                // unchanged.
                                sectionView.setTitle("超期中 (" + totalNum + "个)");
                            } else if (stat == 4) {
                                sectionView.setTitle("已完成 (" + totalNum + "个)");
                            } else if (stat == 1) {
                                sectionView.setTitle("未开始 (" + totalNum + "个)");
                            }
                            // A zero total swaps the empty view's image and subtitle. The header
                            // stays visible because setHeaderAndEmpty is true.
                            if (totalNum == 0) {
                                // 空页面展示
                                emptyView.setEmptyViewImageResource(R.mipmap.icon_smart_not_started);
                                emptyView.setEmptyViewSubTitle("暂无工序！");
                            }
                        } else if (response.getCode().equals(Constants.RESPONSE_RELOGIN)) {
                            ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                            // Shows the server description first, then forces the user out to the
                            // login screen.
                            LoginActivity.startActivityForceExit(SmartProjectScheduleStatusActivity.this);
                        } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(response.getCode())) {
                            ToastRedirect.showToastAndGoHome(SmartProjectScheduleStatusActivity.this, response.getDescription());
                        } else {
                            restorePage(direction, requestedPage);
                            emptyView.setApiErrorView(response.getDescription());
                        }
                    }
                });
    }
}
