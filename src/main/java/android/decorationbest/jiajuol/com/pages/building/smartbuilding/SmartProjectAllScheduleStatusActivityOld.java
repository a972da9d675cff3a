/*
 * Shows one engineering project's stages as a paged list of expandable rows, each with four
 * progress counters and a child list of progress items. onCreate reads the project id and title
 * from the intent, and initViews schedules a first stage request after 500 ms. Pulling the swipe
 * layout calls fecthStageList, which pages stageParams and passes each page to initStageData to
 * build rows. The first row of each page opens with data embedded in the stage, while other rows
 * load their items through getEngineerProcessList when the arrow is tapped. Per-stage results are
 * cached in processMap by stage id, so reopening a row shows the last result at once while a fresh
 * request runs.
 */
package android.decorationbest.jiajuol.com.pages.building.smartbuilding;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.ArrowStatus;
import android.decorationbest.jiajuol.com.bean.BaseListResponseData;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.EngineerStageProcessInfo;
import android.decorationbest.jiajuol.com.bean.EngineerStageProjectBean;
import android.decorationbest.jiajuol.com.bean.ProjectProgressInfo;
import android.decorationbest.jiajuol.com.bean.EngineerBean.StatBean;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.adapter.ProjectProgressAdapter;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.pages.smart2building.AddBuildingRecordActivity;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.DateUtils;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;

// 旧代码
public class SmartProjectAllScheduleStatusActivityOld extends AppBaseActivity {
    /**
     * Project id from the "smart_project_id" extra. It is sent as engineer_id by both the
     * stage-list request and every per-stage request, and stays null when no intent is present.
     */
    private String engineerId;
    /**
     * Title from the "show_title" extra, applied to the head view by initHead.
     */
    private String show_title;
    /**
     * Shared paging state for fecthStageList. initStageData reads its "page" value to decide
     * whether to clear the container, so the page is set before each request goes out.
     */
    private RequestParams stageParams;

    /**
     * Holds one inflated row per stage in response order. Pages after the first are appended below
     * earlier rows.
     */
    private LinearLayout llContainer;
    private SwipyRefreshLayout swipyContainer;

    private Map<String, List<ProjectProgressInfo>> processInfos = new HashMap<>();
    private View headerView;
    /**
     * Last successful per-stage response, keyed by the stage id string taken from the request's
     * "stage" param. A later response for the same stage overwrites it. The arrow handler reads it
     * to show cached counters and items before refreshing.
     */
    private ArrayMap<String, EngineerStageProjectBean> processMap = new ArrayMap<>();

    /**
     * 获取进度数据
     */
    private void getEngineerProcessList(RequestParams params, final TextView tvOnGoing, final TextView tvOvertime, final TextView tvFinish, final TextView tvUnstart, final EmptyView emptyView, final ProjectProgressAdapter adapter) {
        // The views, empty view and adapter passed in all belong to one stage row, so a response
        // only updates that row's counters and list.
        DecorationApiManager.getInstance(this).fetchStageProject(params, new Observer<BaseResponse<EngineerStageProjectBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A transport failure shows the network-error state in the row's empty view, and
                // the counters keep their previous text.
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<EngineerStageProjectBean> projectStageFilterBeanBaseResponse) {
                if (projectStageFilterBeanBaseResponse.getCode().equals(Constants.RESPONSE_OK)) {
                    // Cached before the views are updated, so the next expand of this stage can
                    // render it at once. The key matches the id string built in the arrow
                    // listener: for example, stage id 7 gives "7".
                    processMap.put(params.get("stage"), projectStageFilterBeanBaseResponse.getData());

                    List<ProjectProgressInfo> list = projectStageFilterBeanBaseResponse.getData().getList();
                    StatBean stat = projectStageFilterBeanBaseResponse.getData().getStat();
                    if (stat != null) {
                        // When stat is null, the four counters keep whatever they last showed.
                        tvOnGoing.setText(stat.getStarting() + "");
                        tvOvertime.setText(stat.getDelay() + "");
                        tvFinish.setText(stat.getFinish() + "");
                        tvUnstart.setText(stat.getUnstart() + "");
                    }
                    // When total is 0 the adapter data is cleared and the empty view is restyled.
                    if (projectStageFilterBeanBaseResponse.getData().getTotal() == 0) {
                        adapter.setNewData(null);
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_smart_not_started);
                        emptyView.setEmptyViewSubTitle("暂无工序!");
                    } else {

                        adapter.setNewData(projectStageFilterBeanBaseResponse.getData().getList());
                    }

                } else if (projectStageFilterBeanBaseResponse.getCode()
                        .equals(Constants.RESPONSE_RELOGIN)) {
                    // Expired session: the server's message is shown, then the app is forced out
                    // to the login screen.
                    ToastView.showAutoDismiss(
                            getApplicationContext(),
                            projectStageFilterBeanBaseResponse.getDescription());

                    LoginActivity.startActivityForceExit(SmartProjectAllScheduleStatusActivityOld.this);

                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(projectStageFilterBeanBaseResponse.getCode())) {
                    // Missing permission: a toast is shown and the user is sent home.
                    ToastRedirect.showToastAndGoHome(SmartProjectAllScheduleStatusActivityOld.this, projectStageFilterBeanBaseResponse.getDescription());

                } else {
                    // Any other code shows the server description as an API error in this row
                    // only.
                    emptyView.setApiErrorView(projectStageFilterBeanBaseResponse.getDescription());
                }
            }
        });
    }

    @Override
    public String getPageId() {
        // No page id is reported for this screen.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_smart_project_all_schedule_status);

        super.setStatusBar(R.color.color_theme_white, R.color.color_black);

        // initParams must run before initViews, because the delayed first load reads stageParams
        // and initHead reads show_title.
        initParams();
        initViews();
    }

    private void initHead() {
        HeadView headView = findViewById(R.id.head_view);
        headView.setTitle(show_title);
        headView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    /**
     * Loads one page of stages into llContainer. BOTTOM advances the page, for example "1" becomes
     * "2", and any other direction resets it to "1". initStageData clears the container only for
     * page "1", so later pages are appended. A failed BOTTOM load restores the previous page.
     */
    private void fecthStageList(SwipyRefreshLayoutDirection direction) {
        swipyContainer.setRefreshing(true);

        // Captured before the page changes, so the callbacks can roll a failed load-more back. For
        // example, at page "2" a failed BOTTOM load restores "2" instead of leaving "3".
        final boolean loadMore = SwipyRefreshLayoutDirection.BOTTOM == direction;
        final String prevPage = stageParams.get("page");
        if (SwipyRefreshLayoutDirection.BOTTOM == direction) {
            //如果是上拉刷新
            int page = Integer.parseInt(stageParams.get("page")) + 1;
            stageParams.put("page", page + "");
        } else {
            //下拉刷新
            if (!swipyContainer.isRefreshing()) {
                swipyContainer.setRefreshing(true);
            }
            stageParams.put("page", "1");
        }


        DecorationApiManager.getInstance(this).fetchStageProcesses(stageParams, new Observer<BaseResponse<BaseListResponseData<EngineerStageProcessInfo>>>() {
            @Override
            public void onCompleted() {
                // Hides the spinner after a normal finish. onError hides it itself, because RxJava
                // does not call onCompleted after onError.
                swipyContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                swipyContainer.setRefreshing(false);
                if (loadMore) {
                    stageParams.put("page", prevPage);
                }

            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<EngineerStageProcessInfo>> baseListResponseDataBaseResponse) {
                if (baseListResponseDataBaseResponse.getCode().equals(Constants.RESPONSE_OK)) {
                    // Any total above zero is handed to initStageData to build rows.
                    if (baseListResponseDataBaseResponse.getData().getTotal() > 0) {
                        initStageData(baseListResponseDataBaseResponse.getData().getList());
                    } else {
                        EmptyView emptyView = new EmptyView(SmartProjectAllScheduleStatusActivityOld.this);
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_smart_not_started);
                        emptyView.setEmptyViewSubTitle("暂无工序!");
                        // With a total of 0, the whole container is replaced by a single empty
                        // view, whatever page was requested.
                        llContainer.removeAllViews();
                        llContainer.addView(emptyView);
                        //暂无数据
                    }

                } else if (baseListResponseDataBaseResponse.getCode()
                        .equals(Constants.RESPONSE_RELOGIN)) {
                    ToastView.showAutoDismiss(
                            getApplicationContext(),
                            baseListResponseDataBaseResponse.getDescription());

                    LoginActivity.startActivityForceExit(SmartProjectAllScheduleStatusActivityOld.this);

                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseListResponseDataBaseResponse.getCode())) {
                    ToastRedirect.showToastAndGoHome(SmartProjectAllScheduleStatusActivityOld.this, baseListResponseDataBaseResponse.getDescription());

                } else {
                    // Only a load-more rolls back its page. A failed refresh leaves the page at
                    // "1".
                    if (loadMore) {
                        stageParams.put("page", prevPage);
                    }
                    EmptyView emptyView = new EmptyView(SmartProjectAllScheduleStatusActivityOld.this);
                    emptyView.setApiErrorView(baseListResponseDataBaseResponse.getDescription());
                    llContainer.removeAllViews();
                    llContainer.addView(emptyView);
                }
            }
        });
    }

    /**
     * 添加工序列表
     */
    private void initStageData(final List<EngineerStageProcessInfo> list) {
        // fecthStageList sets the page before sending, so this reads the page that produced the
        // list: "1" replaces all rows, and any other page appends.
        if ("1".equals(stageParams.get("page"))) {
            llContainer.removeAllViews();
        }
        for (int i = 0; i < list.size(); i++) {
            final EngineerStageProcessInfo engineerStageProcess = list.get(i);
            // Each stage gets its own row, adapter and empty view. The listeners below capture
            // these, so clicks and responses act only on that row.
            final View itemView = LayoutInflater.from(this).inflate(R.layout.item_5_smart_project_schedule_parent_item, null);
            final TextView tvProcess = itemView.findViewById(R.id.tv_process);
            final TextView tvProcessDate = itemView.findViewById(R.id.tv_process_date);
            final TextView tvOnGoing = itemView.findViewById(R.id.tv_ongoing);
            final TextView tvOvertime = itemView.findViewById(R.id.tv_overtime);
            final TextView tvFinish = itemView.findViewById(R.id.tv_finish);
            final TextView tvUnstart = itemView.findViewById(R.id.tv_unstart);
            final RecyclerView rvScheduleChildItem = itemView.findViewById(R.id.rv_schedule_child_item);
            final View viewHeaderView = itemView.findViewById(R.id.view_headerview);
            final ImageView ivArrow = itemView.findViewById(R.id.iv_arrow);
            // Shows the date range as start and end joined by "-", each with its year removed by
            // DateUtils.getRemoveYear.
            tvProcessDate.setText(DateUtils.getRemoveYear(engineerStageProcess.getStart_date()) + "-" + DateUtils.getRemoveYear(engineerStageProcess.getEnd_date()));
            tvProcess.setText(engineerStageProcess.getStage_name());

            // The child list does not scroll by itself inside the outer scroll view. Rows start
            // collapsed with their header hidden.
            rvScheduleChildItem.setNestedScrollingEnabled(false);
            rvScheduleChildItem.setVisibility(View.GONE);
            viewHeaderView.setVisibility(View.GONE);
            rvScheduleChildItem.setLayoutManager(new LinearLayoutManager(this));
            final ProjectProgressAdapter adapter = new ProjectProgressAdapter();
            final EmptyView emptyView = new EmptyView(this);
            adapter.setEmptyView(emptyView);
            rvScheduleChildItem.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter_, View view, int position) {
                    // Reads from the row's captured adapter, the same instance the callback
                    // receives, and opens the dynamic page for the tapped progress item.
                    ProjectProgressInfo projectProgressInfo = adapter.getData().get(position);
                    SmartBuildingDymicActivity.startActivity(SmartProjectAllScheduleStatusActivityOld.this, projectProgressInfo);
                }
            });
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter_, View view, int position) {
                    // A child view click opens AddBuildingRecordActivity in "update" mode for that
                    // progress item.
                    AddBuildingRecordActivity.startActivity(SmartProjectAllScheduleStatusActivityOld.this, adapter.getData().get(position), null, "update");
                }
            });
            // The first row of each call opens already expanded, since i restarts at 0 for every
            // page. It uses the stage's embedded project_list and stat without a per-stage
            // request. Its arrow image is set to up while its rotation stays 0.
            if (i == 0) {
                rvScheduleChildItem.setVisibility(View.VISIBLE);
                viewHeaderView.setVisibility(View.VISIBLE);
                ivArrow.setImageResource(R.mipmap.ic_arrow_up);
                List<ProjectProgressInfo> project_list = engineerStageProcess.getProject_list();
                tvOnGoing.setText(engineerStageProcess.getStat().getStarting() + "");
                tvOvertime.setText(engineerStageProcess.getStat().getDelay() + "");
                tvFinish.setText(engineerStageProcess.getStat().getFinish() + "");
                tvUnstart.setText(engineerStageProcess.getStat().getUnstart() + "");
                adapter.setNewData(project_list);
            }
            ivArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Fresh params for each tap, holding engineer_id and the stage id string. That
                    // same string is the key under which getEngineerProcessList caches the result.
                    RequestParams params = new RequestParams();
                    params.put("engineer_id", engineerId);
                    params.put("stage", engineerStageProcess.getId() + "");
                    // Rotation 0 or 360 means the last animation was DOWN or none has run.
                    // Visibility decides collapse or expand on its own, so on the pre-expanded
                    // first row the first tap animates 0 to 180 while collapsing. A tap in
                    // mid-animation, with rotation at say 90, takes the DOWN branch.
                    if (ivArrow.getRotation() == 0 || ivArrow.getRotation() == 360) {
                        changeArrowState(ivArrow, ArrowStatus.UP);
                        if (rvScheduleChildItem.getVisibility() == View.VISIBLE) {
                            rvScheduleChildItem.setVisibility(View.GONE);
                            viewHeaderView.setVisibility(View.GONE);
                        } else {
                            rvScheduleChildItem.setVisibility(View.VISIBLE);
                            viewHeaderView.setVisibility(View.VISIBLE);
                            // On expand, a cached entry for this stage fills the counters and list
                            // at once, then a fresh request overwrites them. The return skips the
                            // loading subtitle and the second request below.
                            if (processMap.keySet().size() != 0) {
                                boolean isHave = false;
                                for (String key : processMap.keySet()) {
                                    if (key.equals(engineerStageProcess.getId() + "")) {
                                        EngineerStageProjectBean engineerStageProjectBean = processMap.get(key);
                                        StatBean stat = engineerStageProjectBean.getStat();
                                        if (stat != null) {
                                            tvOnGoing.setText(stat.getStarting() + "");
                                            tvOvertime.setText(stat.getDelay() + "");
                                            tvFinish.setText(stat.getFinish() + "");
                                            tvUnstart.setText(stat.getUnstart() + "");
                                        }
                                        adapter.setNewData(engineerStageProjectBean.getList());
                                        getEngineerProcessList(params, tvOnGoing, tvOvertime, tvFinish, tvUnstart, emptyView, adapter);
                                        isHave = true;
                                        break;
                                    }
                                }
                                //已显示缓存数据并发起请求时直接返回
                                if (isHave) {
                                    return;
                                }

                            }
                        }
                    } else {
                        // Same toggle as the branch above, differing only in that the arrow
                        // animates from 180 to 360.
                        changeArrowState(ivArrow, ArrowStatus.DOWN);
                        if (rvScheduleChildItem.getVisibility() == View.VISIBLE) {
                            rvScheduleChildItem.setVisibility(View.GONE);
                            viewHeaderView.setVisibility(View.GONE);
                        } else {
                            rvScheduleChildItem.setVisibility(View.VISIBLE);
                            viewHeaderView.setVisibility(View.VISIBLE);
                            if (processMap.keySet().size() != 0) {
                                boolean isHave = false;

                                for (String key : processMap.keySet()) {
                                    if (key.equals(engineerStageProcess.getId() + "")) {
                                        EngineerStageProjectBean engineerStageProjectBean = processMap.get(key);
                                        StatBean stat = engineerStageProjectBean.getStat();
                                        if (stat != null) {
                                            tvOnGoing.setText(stat.getStarting() + "");
                                            tvOvertime.setText(stat.getDelay() + "");
                                            tvFinish.setText(stat.getFinish() + "");
                                            tvUnstart.setText(stat.getUnstart() + "");
                                        }
                                        adapter.setNewData(engineerStageProjectBean.getList());
                                        getEngineerProcessList(params, tvOnGoing, tvOvertime, tvFinish, tvUnstart, emptyView, adapter);
                                        isHave = true;
                                        break;
                                    }
                                }
                                //已显示缓存数据并发起请求时直接返回
                                if (isHave) {
                                    return;
                                }
                            }
                        }

                    }
                    // Reached after a collapse, or after an expand with no cached entry for this
                    // stage. The subtitle shows while the adapter has no data, and the request
                    // runs in both cases.
                    emptyView.setEmptyViewSubTitle("加载中...");
                    getEngineerProcessList(params, tvOnGoing, tvOvertime, tvFinish, tvUnstart, emptyView, adapter);
                }
            });
            llContainer.addView(itemView);
        }

    }

    /**
     * 获取参数
     */
    private void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            engineerId = intent.getStringExtra("smart_project_id");
            show_title = intent.getStringExtra("show_title");
        }
        // Each page asks for up to 24 stages, starting at page "1".
        stageParams = new RequestParams();
        stageParams.put("engineer_id", engineerId);
        stageParams.put("page", "1");
        stageParams.put("page_size", "24");
    }

    /**
     * UP rotates the arrow from 0 to 180 and DOWN from 180 to 360, each over 400 ms. Ending at 360
     * rather than 0 is why the click handler accepts both values. Any other status returns without
     * animating.
     */
    private void changeArrowState(ImageView ivArrow, ArrowStatus arrowStatus) {
        float startAngle;
        float angle;
        if (arrowStatus == ArrowStatus.UP) {
            angle = 180;
            startAngle = 0;
        } else if (arrowStatus == ArrowStatus.DOWN) {
            startAngle = 180;
            angle = 360;
        } else {
            return;
        }
        // Animates the view's own rotation property, so getRotation in the click handler reads the
        // current angle, including mid-animation values.
        ObjectAnimator animator = ObjectAnimator.ofFloat(ivArrow, "rotation", startAngle, angle);
        animator.setDuration(400);
        animator.start();

    }

    private void initViews() {
        initHead();
        NestedScrollView nestedScrollView = findViewById(R.id.nest_project_schedule_list);

        swipyContainer = findViewById(R.id.swipy_container);
        swipyContainer.setColorSchemeResources(
                R.color.color_theme,
                R.color.gray_mine_rank_index_tip);
        // Both pull directions go to fecthStageList: BOTTOM loads the next page, and TOP reloads
        // from page "1".
        swipyContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                fecthStageList(direction);

            }
        });
        llContainer = findViewById(R.id.ll_container);
        // Hides the activity layout's own view_headerview, which is separate from the view of the
        // same id inside each inflated row.
        findViewById(R.id.view_headerview).setVisibility(View.GONE);
        nestedScrollView.setNestedScrollingEnabled(false);
        // The first load runs 500 ms after setup as a TOP refresh, so the page is reset to "1" and
        // the spinner shows while it loads.
        swipyContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                fecthStageList(SwipyRefreshLayoutDirection.TOP);
            }
        }, 500);
    }

    /**
     * The extra keys here must match the ones initParams reads. A null projectId leaves
     * engineer_id null in every request.
     */
    public static void startActivity(Context context, String projectId, String title) {
        Intent intent = new Intent(context, SmartProjectAllScheduleStatusActivityOld.class);
        intent.putExtra("smart_project_id", projectId);
        intent.putExtra("show_title", title);
        context.startActivity(intent);
    }
}
