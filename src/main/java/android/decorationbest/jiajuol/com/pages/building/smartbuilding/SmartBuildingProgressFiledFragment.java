/*
 * Shows the construction progress of one site: a header of summary counts and a paged list of
 * collapsible stage rows, each holding a list of projects. initView builds the request parameters
 * first, then, after a short delay and on every pull, loads the counts through fectProjectStat and
 * a page of stages through fecthStageList. initStageData inflates one row per stage, and tapping a
 * row's title expands it and loads that stage's projects through getEngineerProcessList. The page
 * number kept in stageParams and the per-stage cache in processMap are shared between these steps,
 * so stageParams must exist before any load starts.
 */
package android.decorationbest.jiajuol.com.pages.building.smartbuilding;

import android.animation.ObjectAnimator;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.ArrowStatus;
import android.decorationbest.jiajuol.com.bean.BaseListResponseData;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.EngineerStageProcessInfo;
import android.decorationbest.jiajuol.com.bean.EngineerStageProjectBean;
import android.decorationbest.jiajuol.com.bean.ProjectProgressInfo;
import android.decorationbest.jiajuol.com.bean.ProjectStatInfo;
import android.decorationbest.jiajuol.com.bean.EngineerBean.StatBean;
import android.decorationbest.jiajuol.com.pages.AppBaseFragment;
import android.decorationbest.jiajuol.com.pages.adapter.ProjectProgressAdapter;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.DateUtils;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.List;
import java.util.Set;

import rx.Observer;

public class SmartBuildingProgressFiledFragment extends AppBaseFragment {

    private LinearLayout llContainer;
    /**
     * Read from the "smart_project_id" argument and stays null when the fragment has no arguments;
     * it is sent with every request this fragment makes.
     */
    private String engineerId;
    private TextView tvOvertime;
    private TextView tvFinish;
    private TextView tvUnstart;
    private TextView tvProgress;
    private SwipyRefreshLayout swipyContainer;
    /**
     * Built once by initParams and reused for every stage request, so its "page" entry is the
     * paging state that fecthStageList changes and initStageData reads.
     */
    private RequestParams stageParams;
    // Loaded stage data, keyed by stage id
    private ArrayMap<String, EngineerStageProjectBean> processMap = new ArrayMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_project_all_schedule_status;
    }

    @Override
    public String getPageId() {
        return "page_smart_site_progress";
    }

    @Override
    protected void initView(View view) {
        // Must run before the delayed load below, because fecthStageList parses the "page" entry
        // of stageParams and would fail if it were missing.
        initParams();
        View headView = view.findViewById(R.id.head_view);
        headView.setVisibility(View.GONE);
        swipyContainer = (SwipyRefreshLayout) view.findViewById(R.id.swipy_container);
        swipyContainer.setColorSchemeResources(R.color.color_theme, R.color.gray_mine_rank_index_tip);
        // Both pull directions reload the summary counts, and the direction then decides whether
        // the stage list restarts at page 1 or fetches the next page.
        swipyContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                fectProjectStat();
                fecthStageList(direction);
            }
        });
        NestedScrollView nestProjectScheduleList = (NestedScrollView) view.findViewById(R.id.nest_project_schedule_list);

        llContainer = (LinearLayout) view.findViewById(R.id.ll_container);
        tvOvertime = (TextView) view.findViewById(R.id.tv_overtime);
        tvFinish = (TextView) view.findViewById(R.id.tv_finish);
        tvUnstart = (TextView) view.findViewById(R.id.tv_unstart);
        tvProgress = (TextView) view.findViewById(R.id.tv_progress);

        // The first load is posted 500 ms later rather than run here, and passes TOP so it starts
        // at page 1.
        swipyContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                fectProjectStat();
                fecthStageList(SwipyRefreshLayoutDirection.TOP);
            }
        }, 500);
    }

    private void initParams() {
        if (getArguments() != null) {
            engineerId = getArguments().getString("smart_project_id");
        }

        // Pages hold 24 stages. Unlike fectProjectStat, which adds engineer_id only when it is
        // non-empty, this always puts it.
        stageParams = new RequestParams();
        stageParams.put("engineer_id", engineerId);
        stageParams.put("page", "1");
        stageParams.put("page_size", "24");
    }

    /**
     * UP animates the rotation from 0 to 180 and DOWN from 180 to 360, in 400 ms; any other status
     * returns with no animation. Because each animation sets its start value, a row left at 360
     * animates again from 0 on the next UP.
     */
    private void changeArrowState(ImageView ivArrow, ArrowStatus status) {
        float[] values = null;
        if (status == ArrowStatus.UP) {
            values = new float[]{0, 180};
        } else if (status == ArrowStatus.DOWN) {
            values = new float[]{180, 360};
        } else {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(ivArrow, "rotation", values)
                .setDuration(400);
        animator.start();
    }

    /**
     * Turns on the same refresh indicator that fecthStageList uses, and both requests turn it off
     * when they finish, so the spinner hides as soon as the first of the two completes.
     */
    private void fectProjectStat() {
        swipyContainer.setRefreshing(true);
        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(engineerId)) {
            params.put("engineer_id", engineerId);
        }
        DecorationApiManager.getInstance(mContext).fetchProjectStat(params, new Observer<BaseResponse<ProjectStatInfo>>() {
            @Override
            public void onCompleted() {
                swipyContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                swipyContainer.setRefreshing(false);
                ToastView.showAutoDismiss(mContext, e.getMessage());
            }

            @Override
            public void onNext(BaseResponse<ProjectStatInfo> response) {
                // Only an OK code fills the four header counts; any other code only shows the
                // response description as a toast and leaves the previous numbers shown.
                if (response.getCode().equals(Constants.RESPONSE_OK)) {
                    ProjectStatInfo data = response.getData();
                    tvOvertime.setText(data.getDelay() + "");
                    tvFinish.setText(data.getFinish() + "");
                    tvUnstart.setText(data.getUnstart() + "");
                    tvProgress.setText(data.getFinish_percent());
                } else {
                    ToastView.showAutoDismiss(mContext, response.getDescription());
                }
            }
        });
    }

    /**
     * Loads one page of stages and adds it to the container, rebuilding it for page 1.
     */
    private void fecthStageList(final SwipyRefreshLayoutDirection direction) {
        swipyContainer.setRefreshing(true);
        // A BOTTOM pull advances the page and any other direction resets it to 1. initStageData
        // clears the container only for page 1, so later pages are appended to the shown list.
        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            int page = Integer.parseInt(stageParams.get("page"));
            page++;
            stageParams.put("page", String.valueOf(page));
        } else {
            if (!swipyContainer.isRefreshing()) {
                swipyContainer.setRefreshing(true);
            }
            stageParams.put("page", String.valueOf("1"));
        }
        // The observer below works on the shared stageParams page rather than on a copy, so a
        // second pull started before this one returns changes the page this callback sees.
        DecorationApiManager.getInstance(mContext).fetchStageProcesses(stageParams, new Observer<BaseResponse<BaseListResponseData<EngineerStageProcessInfo>>>() {
            @Override
            public void onCompleted() {
                swipyContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                swipyContainer.setRefreshing(false);
                // Undoes the increment for a failed bottom pull so that the next pull asks for the
                // same page again, e.g. a failed page 3 puts "2" back, and the next bottom pull
                // requests 3.
                if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    stageParams.put("page", String.valueOf(Integer.parseInt(stageParams.get("page")) - 1));
                }
                ToastView.showAutoDismiss(mContext, e.getMessage());
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<EngineerStageProcessInfo>> response) {
                // An OK code hands the list to initStageData; a relogin code shows a toast and
                // forces the login screen; a no-permission code sends the user home; any other
                // code replaces every row, including earlier pages, with an error view.
                if (response.getCode().equals(Constants.RESPONSE_OK)) {
                    List<EngineerStageProcessInfo> data = response.getData().getList();
                    initStageData(data);
                } else if (response.getCode().equals(Constants.RESPONSE_RELOGIN)) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(response.getCode())) {
                    ToastRedirect.showToastAndGoHome(getActivity(), response.getDescription());
                } else {
                    EmptyView emptyView = new EmptyView(mContext);
                    emptyView.setApiErrorView(response.getDescription());
                    llContainer.removeAllViews();
                    llContainer.addView(emptyView);
                }
            }
        });
    }

    /**
     * Adds one inflated row per stage to llContainer. Each row's listeners capture that row's own
     * views, adapter and empty view, so rows expand, load and show errors on their own.
     */
    private void initStageData(List<EngineerStageProcessInfo> list) {
        // Clearing only for page 1 is what makes a bottom pull append: page "2" keeps the rows
        // already shown and adds 24 more below them.
        if ("1".equals(stageParams.get("page"))) {
            llContainer.removeAllViews();
        }
        // The index restarts at 0 for each page, so the first stage of every appended page also
        // starts expanded.
        for (int i = 0; i < list.size(); i++) {
            EngineerStageProcessInfo engineerStageProcessInfo = list.get(i);
            // Inflated without a parent, so the item root's own layout parameters are not used
            // when the row is added to the container.
            final View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_5_smart_project_schedule_parent_item, null);
            TextView tvProcess = (TextView) itemView.findViewById(R.id.tv_process);
            TextView tvProcessDate = (TextView) itemView.findViewById(R.id.tv_process_date);
            RelativeLayout rlSmartSelectTitle = (RelativeLayout) itemView.findViewById(R.id.rl_smart_select_title);
            TextView tvOnGoing = (TextView) itemView.findViewById(R.id.tv_ongoing);
            TextView tvOvertime = (TextView) itemView.findViewById(R.id.tv_overtime);
            TextView tvFinish = (TextView) itemView.findViewById(R.id.tv_finish);
            TextView tvUnstart = (TextView) itemView.findViewById(R.id.tv_unstart);
            RecyclerView rvScheduleChildItem = (RecyclerView) itemView.findViewById(R.id.rv_schedule_child_item);
            View viewHeaderView = itemView.findViewById(R.id.view_headerview);
            final ImageView ivArrow = (ImageView) itemView.findViewById(R.id.iv_arrow);
            // Start and end dates both pass through DateUtils.getRemoveYear and are joined with
            // "-" to form the row's date range.
            tvProcessDate.setText(DateUtils.getRemoveYear(engineerStageProcessInfo.getStart_date()) + "-" + DateUtils.getRemoveYear(engineerStageProcessInfo.getEnd_date()));
            tvProcess.setText(engineerStageProcessInfo.getStage_name());

            // Nested scrolling is turned off so the outer NestedScrollView scrolls the whole page
            // instead of each inner list scrolling on its own.
            rvScheduleChildItem.setNestedScrollingEnabled(false);
            rvScheduleChildItem.setVisibility(View.GONE);
            viewHeaderView.setVisibility(View.GONE);
            rvScheduleChildItem.setLayoutManager(new LinearLayoutManager(mContext));
            final ProjectProgressAdapter adapter = new ProjectProgressAdapter();
            final EmptyView emptyView = new EmptyView(mContext);
            adapter.setEmptyView(emptyView);
            rvScheduleChildItem.setAdapter(adapter);
            // A tap opens SmartBuildingDymicActivity for the tapped project, read from the adapter
            // passed to the callback at that position.
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    List<ProjectProgressInfo> list = adapter.getData();
                    ProjectProgressInfo projectProgressInfo = list.get(position);
                    SmartBuildingDymicActivity.startActivity(mContext, projectProgressInfo);
                }
            });

            // The first stage starts expanded
            if (i == 0) {
                rvScheduleChildItem.setVisibility(View.VISIBLE);
                viewHeaderView.setVisibility(View.VISIBLE);
                ivArrow.setImageResource(R.mipmap.ic_arrow_up);
                List<ProjectProgressInfo> project_list = engineerStageProcessInfo.getProject_list();
                tvOnGoing.setText(engineerStageProcessInfo.getStat().getStarting()+"");
                tvOvertime.setText(engineerStageProcessInfo.getStat().getDelay()+"");
                tvFinish.setText(engineerStageProcessInfo.getStat().getFinish()+"");
                tvUnstart.setText(engineerStageProcessInfo.getStat().getUnstart()+"");
                adapter.setNewData(project_list);
            }

            // The arrow rotation picks one of two mirrored branches that differ only in the arrow
            // animation. Collapsing returns without a request. Expanding shows cached data from
            // processMap at once and still refetches, or, with no cache entry, shows a loading
            // subtitle and fetches.
            rlSmartSelectTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stage id is sent as a string, and getEngineerProcessList later uses that
                    // same string as the processMap key, so a stage's cache entry and its lookup
                    // below use the same text.
                    final RequestParams params = new RequestParams();
                    params.put("engineer_id", engineerId);
                    params.put("stage", engineerStageProcessInfo.getId() + "");
                    // A rotation of 0 or 360 counts as the resting position. For example, the
                    // first tap sees 0 and animates to 180, the second sees 180 and animates to
                    // 360, and the third sees 360 and behaves like the first. A tap during an
                    // animation reads a value in between and takes the else branch.
                    if (ivArrow.getRotation() == 0 || ivArrow.getRotation() == 360) {
                        changeArrowState(ivArrow, ArrowStatus.UP);
                        if (rvScheduleChildItem.getVisibility() == View.VISIBLE) {
                            rvScheduleChildItem.setVisibility(View.GONE);
                            viewHeaderView.setVisibility(View.GONE);
                            return;
                        } else {
                            rvScheduleChildItem.setVisibility(View.VISIBLE);
                            viewHeaderView.setVisibility(View.VISIBLE);
                            // An empty cache falls through to the loading text and fetch after
                            // both branches.
                            if (processMap.keySet().size() == 0) {
                            } else {
                                boolean finded = false;
                                Set<String> stringSet = processMap.keySet();
                                // The stage id is compared as a string against every cached key.
                                // On a match the cached counts and list are shown at once and a
                                // fresh fetch then replaces them when it returns.
                                for (String key : stringSet) {
                                    if (key.equals(engineerStageProcessInfo.getId() + "")) {
                                        finded = true;
                                        EngineerStageProjectBean engineerStageProjectBean = processMap.get(key);
                                        StatBean stat = engineerStageProjectBean.getStat();
                                        if (stat != null) {
                                            tvOnGoing.setText(stat.getStarting()+"");
                                            tvOvertime.setText(stat.getDelay()+"");
                                            tvFinish.setText(stat.getFinish()+"");
                                            tvUnstart.setText(stat.getUnstart()+"");
                                        }
                                        adapter.setNewData(engineerStageProjectBean.getList());
                                        getEngineerProcessList(params, tvOnGoing, tvOvertime, tvFinish, tvUnstart, emptyView, adapter);
                                        break;
                                    }
                                }
                                // Returning here skips the "加载中..." subtitle and the second fetch
                                // at the end; a stage with no cache entry falls through to them.
                                if (finded) {
                                    return;
                                }
                            }
                        }
                    } else {
                        // Same expand and collapse logic as above, entered when the arrow is away
                        // from 0 and 360; only the arrow animation differs.
                        changeArrowState(ivArrow, ArrowStatus.DOWN);
                        if (rvScheduleChildItem.getVisibility() == View.VISIBLE) {
                            rvScheduleChildItem.setVisibility(View.GONE);
                            viewHeaderView.setVisibility(View.GONE);
                            return;
                        } else {
                            rvScheduleChildItem.setVisibility(View.VISIBLE);
                            viewHeaderView.setVisibility(View.VISIBLE);
                            if (processMap.keySet().size() == 0) {
                            } else {
                                boolean finded = false;
                                Set<String> stringSet = processMap.keySet();
                                for (String key : stringSet) {
                                    if (key.equals(engineerStageProcessInfo.getId() + "")) {
                                        finded = true;
                                        EngineerStageProjectBean engineerStageProjectBean = processMap.get(key);
                                        StatBean stat = engineerStageProjectBean.getStat();
                                        if (stat != null) {
                                            tvOnGoing.setText(stat.getStarting()+"");
                                            tvOvertime.setText(stat.getDelay()+"");
                                            tvFinish.setText(stat.getFinish()+"");
                                            tvUnstart.setText(stat.getUnstart()+"");
                                        }
                                        adapter.setNewData(engineerStageProjectBean.getList());
                                        getEngineerProcessList(params, tvOnGoing, tvOvertime, tvFinish, tvUnstart, emptyView, adapter);
                                        break;
                                    }
                                }
                                if (finded) {
                                    return;
                                }
                            }
                        }
                    }
                    // The subtitle appears in this row's empty view, which the adapter shows while
                    // its data is empty, until the request below answers.
                    emptyView.setEmptyViewSubTitle("加载中...");
                    getEngineerProcessList(params, tvOnGoing, tvOvertime, tvFinish, tvUnstart, emptyView, adapter);
                }
            });
            llContainer.addView(itemView);
        }
    }

    /**
     * Loads the projects and counts of one stage and writes them into the row widgets passed in,
     * caching the response under the request's "stage" value for later expansions.
     */
    private void getEngineerProcessList(final RequestParams params, final TextView tvOnGoing, final TextView tvOvertime, final TextView tvFinish, final TextView tvUnstart, final EmptyView emptyView, final ProjectProgressAdapter adapter) {
        // This request never turns on the pull-to-refresh indicator, so completion has nothing to
        // turn off.
        DecorationApiManager.getInstance(mContext).fetchStageProject(params, new Observer<BaseResponse<EngineerStageProjectBean>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failed request is shown only in this row's empty view, leaving the other rows
                // and the page alone.
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<EngineerStageProjectBean> response) {
                if (response.getCode().equals(Constants.RESPONSE_OK)) {
                    // The response is cached before rendering, so the next expansion of this stage
                    // shows this data at once while it refetches.
                    processMap.put(params.get("stage"), response.getData());
                    List<ProjectProgressInfo> projectProgressInfolist = response.getData().getList();
                    StatBean stat = response.getData().getStat();
                    if (stat != null) {
                        tvOnGoing.setText(stat.getStarting()+"");
                        tvOvertime.setText(stat.getDelay()+"");
                        tvFinish.setText(stat.getFinish()+"");
                        tvUnstart.setText(stat.getUnstart()+"");
                    }

                    // When the total is 0 the adapter data is cleared and the empty view is
                    // restyled.
                    if (response.getData().getTotal() == 0) {
                        adapter.setNewData(null);
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_smart_not_started);
                        emptyView.setEmptyViewSubTitle("暂无工序!");
                    } else {
                        adapter.setNewData(response.getData().getList());
                    }
                } else if (response.getCode().equals(Constants.RESPONSE_RELOGIN)) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(response.getCode())) {
                    ToastRedirect.showToastAndGoHome(getActivity(), response.getDescription());
                } else {
                    // Any other code shows the API error in this row's empty view; data already in
                    // the adapter is not cleared here.
                    emptyView.setApiErrorView(response.getDescription());
                }
            }
        });
    }

    /**
     * Lets a caller turn pulling on or off. The null check covers calls made before initView has
     * assigned swipyContainer, when they have no effect.
     */
    public void setSwipeRefreshLayoutEnable(boolean enableFlag) {
        if (swipyContainer != null) {
            swipyContainer.setEnabled(enableFlag);
        }
    }
}
