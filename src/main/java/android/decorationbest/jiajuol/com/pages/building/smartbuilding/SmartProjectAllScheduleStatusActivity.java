/*
 * Shows each construction stage of one project as a collapsible section that lists the stage's
 * projects and four status counts. fecthStageList loads stages a page at a time, and fullData
 * inflates one header-plus-list section per stage, opening the first section of each page. A
 * header tap goes through ItemClickListener to getProcessData, which shows cached rows at once and
 * then refetches them through fetchProcessData. animationRun and startAnimation grow or shrink a
 * list's height and keep that height in the list's tag, while the shared isAnimating flag lets
 * only one section move at a time. Maps keyed by header view or stage id tie each header to its
 * list, arrow, header view, count labels and cached data.
 */
package android.decorationbest.jiajuol.com.pages.building.smartbuilding;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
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
import android.decorationbest.jiajuol.com.callback.UpdateRecordEvent;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.adapter.ProjectProgressAdapter;
import android.decorationbest.jiajuol.com.pages.smart2building.AddBuildingRecordActivity;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.DateUtils;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

/**
 * SmartProjectAllScheduleStatusActivity
 * <p>
 * 各工序进度概况
 * <p>
 *
 */
public class SmartProjectAllScheduleStatusActivity extends AppBaseActivity {
    private NestedScrollView nestScheduleList;
    private RequestParams stageParams;
    private SwipyRefreshLayout swipyContainer;
    private LinearLayout llContainer, llContanierParent;
    private EmptyView emptyview;
    private LayoutInflater inflater;
    /**
     * Header row to its child list. ItemClickListener finds the list from the clicked header, and
     * fullData takes the first entry as the first section, which relies on insertion order.
     */
    private LinkedHashMap<RelativeLayout, RecyclerView> recyclerMap = new LinkedHashMap<>();
    /**
     * Header row to the header view that is shown while the section is open and hidden while it is
     * closed.
     */
    private LinkedHashMap<RelativeLayout, View> viewHeaderMap = new LinkedHashMap<>();
    /**
     * Stage id to its four count labels in the order ongoing, overtime, finished, not started, so
     * indexes 0 to 3 pair with getStarting, getDelay, getFinish and getUnstart.
     */
    private LinkedHashMap<Integer, List<TextView>> stateMap = new LinkedHashMap<>();
    /**
     * Header row to its arrow icon, which changeArrowState rotates on each toggle.
     */
    private ArrayMap<RelativeLayout, ImageView> imageViewMap = new ArrayMap<>();
    /**
     * Stage id to its latest counts. fullData does not clear this on a page-1 reload, so old
     * counts remain available to getProcessData.
     */
    private LinkedHashMap<Integer, StatBean> stateBeanMap = new LinkedHashMap<>();
    /**
     * Shared by all sections: set in animationRun and cleared when startAnimation's animator ends,
     * so taps made during an animation are ignored.
     */
    private boolean isAnimating = false;
    private String engineerId, show_title;
    /**
     * Stage id to its cached project rows. This also survives page-1 reloads, which is why a tap
     * can show rows before the network answers.
     */
    private ArrayMap<Integer, List<ProjectProgressInfo>> processMap = new ArrayMap<>();
    private AnalyEventMap eventData = new AnalyEventMap();
    /**
     * Set by getProcessData just before fetchProcessData runs; true means the rows were already
     * shown and the toggle already started.
     */
    private boolean isRequestCacheData;

    /**
     * Any posted UpdateRecordEvent reloads page 1. Registration lasts from onCreate until onDestroy.
     */
    @Subscribe
    public void UpdateRccord(UpdateRecordEvent updateRecordEvent) {
        fecthStageList(SwipyRefreshLayoutDirection.TOP);
    }

    @Override
    public String getPageId() {
        // Passed to the analytics agent whenever this page ends.
        return "page_smart_site_all_progress_list";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_project_all_schedule_status);
        super.setStatusBar(R.color.color_theme_white, R.color.color_black);
        initParams();
        initHead();
        initViews();
        // Registered only after initViews, because the event handler calls fecthStageList, which
        // uses swipyContainer.
        EventBus.getDefault().register(this);
    }

    /**
     * 启动
     *
     * @param context  上下文
     * @param engineer 工程id
     * @param title    title
     */
    public static void startActivity(Context context, String engineer, String title) {
        Intent intent = new Intent(context, SmartProjectAllScheduleStatusActivity.class);
        // These extra keys must match the ones initParams reads.
        intent.putExtra("smart_project_id", engineer);
        intent.putExtra("show_title", title);
        context.startActivity(intent);
    }

    private void initParams() {
        Intent intent = getIntent();
        // Without an intent, engineerId stays null and is still put as engineer_id.
        if (intent != null) {
            engineerId = intent.getStringExtra("smart_project_id");
            show_title = intent.getStringExtra("show_title");
        }
        stageParams = new RequestParams();
        stageParams.put("engineer_id", engineerId);
        // The page number is kept as a string. fecthStageList parses it to get the next page, and
        // fullData compares it with "1" to decide whether to clear the old sections.
        stageParams.put("page", "1");
        stageParams.put("page_size", "24");
    }

    private void initHead() {
        HeadView headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitle(show_title);
        headView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        nestScheduleList = (NestedScrollView) findViewById(R.id.nest_project_schedule_list);
        // Turned off so the outer scroll view does not take part in nested scrolling inside the
        // swipe container.
        nestScheduleList.setNestedScrollingEnabled(false);
        llContanierParent = (LinearLayout) findViewById(R.id.ll_container_parent);
        emptyview = new EmptyView(this);
        swipyContainer = (SwipyRefreshLayout) findViewById(R.id.swipy_container);
        swipyContainer.setColorSchemeResources(R.color.color_theme, R.color.gray_mine_rank_index_tip);
        swipyContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A top pull closes the analytics page and opens it again, so each refresh counts
                // as a new visit. Other directions only load the next page.
                if (direction == SwipyRefreshLayoutDirection.TOP){
                    if (direction==SwipyRefreshLayoutDirection.TOP){
                        AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
                        AnalyzeAgent.getInstance().onPageStart();
                    }
                }
                fecthStageList(direction);
            }
        });
        llContainer = (LinearLayout) findViewById(R.id.ll_container);
        inflater = LayoutInflater.from(this);
        // Hides the activity-level header view; each section has its own.
        findViewById(R.id.view_headerview).setVisibility(View.GONE);
        // The first load runs 500 ms after setup rather than straight away.
        swipyContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                fecthStageList(SwipyRefreshLayoutDirection.TOP);
            }
        }, 500);
    }


    /**
     * Attached to every section header. The header's tag holds the stage id as an Integer (set in
     * fullData), which the cast unboxes.
     */
    private class ItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            RecyclerView recyclerView = recyclerMap.get(v);
            getProcessData(recyclerView, (int) v.getTag(), v);
        }
    }

    /**
     * Toggles one section. With cached rows it fills the adapter and labels, starts the toggle,
     * then still fetches fresh rows. Without a cache, an open list is only closed with no request,
     * while a closed one shows a loading dialog and waits for fetchProcessData to open it.
     */
    private void getProcessData(RecyclerView recyclerView, int tag, View view) {
        if (processMap.containsKey(tag)) {
            ((BaseQuickAdapter) recyclerView.getAdapter()).setNewData(processMap.get(tag));
            StatBean statBean = stateBeanMap.get(tag);
            List<TextView> list = stateMap.get(tag);
            if (statBean != null) {
                list.get(0).setText("" + statBean.getStarting());
                list.get(1).setText("" + statBean.getDelay());
                list.get(2).setText("" + statBean.getFinish());
                list.get(3).setText("" + statBean.getUnstart());
            }
            animationRun(recyclerView, view);
            isRequestCacheData = true;
        } else {
            isRequestCacheData = false;
            // Uncached but visible means the section is only being closed, so no request is
            // needed.
            if (recyclerView.isShown()) {
                animationRun(recyclerView, view);
                return;
            }
            // The dialog is dismissed by fetchProcessData's onCompleted or onError.
            ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        }
        fetchProcessData(recyclerView, tag, view);
    }

    private void fetchProcessData(final RecyclerView recyclerView, int tag, final View view) {
        // Reads the flag when the request starts, because another tap can change the field before
        // the response arrives.
        final boolean cached = isRequestCacheData;
        RequestParams requestParams = new RequestParams();
        requestParams.put("engineer_id", engineerId);
        requestParams.put("stage", "" + tag);
        // Requests one stage's projects by engineer id and stage id.
        DecorationApiManager.getInstance(this).fetchStageProject(requestParams, new Observer<BaseResponse<EngineerStageProjectBean>>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(SmartProjectAllScheduleStatusActivity.this, e);
            }

            @Override
            public void onNext(BaseResponse<EngineerStageProjectBean> engineerProjectBeanBaseResponse) {
                // A non-OK code leaves the list, labels and cache unchanged, with no toggle.
                if (Constants.RESPONSE_OK.equals(engineerProjectBeanBaseResponse.getCode())) {
                    processMap.put(tag, engineerProjectBeanBaseResponse.getData().getList());
                    StatBean statBean = engineerProjectBeanBaseResponse.getData().getStat();
                    List<TextView> list = stateMap.get(tag);
                    if (statBean != null) {
                        stateBeanMap.put(tag, statBean);
                        list.get(0).setText("" + statBean.getStarting());
                        list.get(1).setText("" + statBean.getDelay());
                        list.get(2).setText("" + statBean.getFinish());
                        list.get(3).setText("" + statBean.getUnstart());
                    }
                    ((BaseQuickAdapter) recyclerView.getAdapter()).setNewData(processMap.get(tag));
                    // The stored height may not fit the new list, so the next expand measures again.
                    recyclerView.setTag(null);
                    // On the cached path the toggle has already run, so only the uncached path
                    // opens the section here, after its rows are in place.
                    if (!cached)
                        animationRun(recyclerView, view);
                }
            }
        });

    }

    /**
     * Opens a visible-state-closed list or closes an open one. It keeps the header view and arrow
     * in step, and does nothing for a null view or while another animation runs.
     */
    private void animationRun(final RecyclerView recyclerView, final View view) {
        // fullData passes a null view when it preloads the first section, so data is set without
        // any animation.
        if (view == null)
            return;
        if (isAnimating)
            return;
        recyclerView.setFocusable(true);
        isAnimating = true;
        final ImageView imageView = imageViewMap.get(view);
        if (recyclerView.isShown()) {
            // View id 0 marks the first section of a page, whose arrow is drawn pointing up, so
            // its rotation pair is swapped. For example, closing it uses UP (0 to 180 degrees),
            // which turns the up arrow to point down.
            changeArrowState(imageView, view.getId() == 0 ? ArrowStatus.UP : ArrowStatus.DOWN);
            viewHeaderMap.get(view).setVisibility(View.GONE);
            int currHeight = recyclerView.getMeasuredHeight();
            // Storing the height lets the next open animate straight to it without another layout
            // pass.
            recyclerView.setTag(currHeight);
            startAnimation(recyclerView, currHeight, 0, false);
        } else {
            changeArrowState(imageView, view.getId() == 0 ? ArrowStatus.DOWN : ArrowStatus.UP);
            viewHeaderMap.get(view).setVisibility(View.VISIBLE);
            // A list never collapsed since its data last arrived has no stored height. The expand waits for the
            // next layout pass to read its measured height, and the listener removes itself so it
            // fires once.
            if (recyclerView.getTag() == null) {
                // The list must wrap its content and be laid out, while still hidden, to get a
                // real measured height.
                ViewGroup.LayoutParams wrapParams = recyclerView.getLayoutParams();
                wrapParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                recyclerView.setLayoutParams(wrapParams);
                recyclerView.setVisibility(View.INVISIBLE);
                final ViewTreeObserver treeObserver = recyclerView.getViewTreeObserver();
                treeObserver.addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                int currHeight = recyclerView.getMeasuredHeight();
                                recyclerView.setTag(currHeight);
                                startAnimation(recyclerView, 0, currHeight, true);
                                treeObserver.removeOnGlobalLayoutListener(this); // 移除该监听，保证该方法执行一次。
                            }
                        });
            } else
                startAnimation(recyclerView, 0, (int) recyclerView.getTag(), true);
        }
    }

    /**
     * Spins the arrow half a turn in 400 ms. UP goes 0 to 180 degrees and DOWN goes 180 to 360,
     * where 360 looks the same as 0. Any other status leaves the arrow alone.
     */
    private void changeArrowState(final ImageView imageView, ArrowStatus status) {
        float start, end;
        if (status == ArrowStatus.UP) {
            start = 0f;
            end = 180f;
        } else if (status == ArrowStatus.DOWN) {
            start = 180f;
            end = 360f;
        } else
            return;

        ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(imageView, "rotation",
                start, end);
        rotateAnimator.setDuration(400).start();
    }


    /**
     * Loads a page of stages. A bottom pull asks for the next page and any other direction
     * restarts at page 1. The spinner stays on until the request completes or fails.
     */
    private void fecthStageList(SwipyRefreshLayoutDirection direction) {
        swipyContainer.setRefreshing(true);
        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            // For example, a stored page "1" becomes "2" before the request is sent.
            int page = Integer.parseInt(stageParams.get("page")) + 1;
            stageParams.put("page", String.valueOf(page));
            if (direction == SwipyRefreshLayoutDirection.TOP){
                AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
                AnalyzeAgent.getInstance().onPageStart();
            }
        } else {
            if (!swipyContainer.isRefreshing())
                swipyContainer.setRefreshing(true);
            stageParams.put("page", "1");
        }
        // Records which page was requested for the analytics event.
        eventData.put("page_index",stageParams.get("page"));
        DecorationApiManager.getInstance(this).fetchStageProcesses(stageParams, new Observer<BaseResponse<BaseListResponseData<EngineerStageProcessInfo>>>() {
            @Override
            public void onCompleted() {
                swipyContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                swipyContainer.setRefreshing(false);
                // If nothing is shown yet, the error replaces the page with a centred empty view.
                // Otherwise a toast keeps the loaded sections visible.
                if (llContainer.getChildCount() == 0) {
                    llContainer.removeAllViews();
                    llContainer.addView(emptyview);
                    FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) llContanierParent.getLayoutParams();
                    linearParams.gravity = Gravity.CENTER;
                    llContanierParent.setLayoutParams(linearParams);
                    emptyview.setNetErrorView(e);
                } else {
                    ToastView.showNetWorkExceptionAutoDissmiss(SmartProjectAllScheduleStatusActivity.this, e);
                }
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<EngineerStageProcessInfo>> engineerStageBeanBaseResponse) {
                if (Constants.RESPONSE_OK.equals(engineerStageBeanBaseResponse.getCode())) {
                    // fullData runs first and clears the container on page 1; a total of 0 then swaps the
                    // cleared area for the "no process" empty view.
                    fullData(engineerStageBeanBaseResponse.getData().getList());
                    // A total of 0 means the project has no stages at all.
                    if (engineerStageBeanBaseResponse.getData().getTotal() == 0) {
                        emptyview.setEmptyViewImageResource(R.mipmap.icon_smart_not_started);
                        emptyview.setEmptyViewSubTitle("暂无工序!");
                        FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) llContanierParent.getLayoutParams();
                        linearParams.gravity = Gravity.CENTER;
                        llContanierParent.setLayoutParams(linearParams);
                        llContainer.removeAllViews();
                        llContainer.addView(emptyview);
                    }
                }
            }
        });
    }

    /**
     * Builds one section per stage. Page 1 replaces all sections and their maps, and later pages
     * append, removing any empty view first. The first item of each list arrives open with its
     * rows and counts, and the others start closed.
     */
    private void fullData(List<EngineerStageProcessInfo> list) {
        ItemClickListener listener = new ItemClickListener();
        // processMap and stateBeanMap are not cleared here, so cached rows from earlier loads
        // stay.
        if ("1".equals(stageParams.get("page"))) {
            llContainer.removeAllViews();
            recyclerMap.clear();
            viewHeaderMap.clear();
            imageViewMap.clear();
            stateMap.clear();
        } else {
            llContainer.removeView(emptyview);
        }

        FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) llContanierParent.getLayoutParams();
        // Undoes the centre gravity set while the empty view was shown, so sections start at the
        // top.
        linearParams.gravity = Gravity.NO_GRAVITY;
        llContanierParent.setLayoutParams(linearParams);
        for (int i = 0; i < list.size(); i++) {
            // Inflated with no parent; the view is added to llContainer further down.
            View contentView = inflater.inflate(R.layout.item_5_smart_project_schedule_parent_item, null);
            RelativeLayout rlSmartSelectTitle = (RelativeLayout) contentView.findViewById(R.id.rl_smart_select_title);
            TextView tvProcess = (TextView) contentView.findViewById(R.id.tv_process);
            TextView tvProcessDate = (TextView) contentView.findViewById(R.id.tv_process_date);
            TextView tvOngoing = (TextView) contentView.findViewById(R.id.tv_ongoing);
            TextView tvOvertime = (TextView) contentView.findViewById(R.id.tv_overtime);
            TextView tvFinish = (TextView) contentView.findViewById(R.id.tv_finish);
            TextView tvUnstart = (TextView) contentView.findViewById(R.id.tv_unstart);
            List<TextView> tvList = new ArrayList<>();
            tvList.clear();
            tvList.add(tvOngoing);
            tvList.add(tvOvertime);
            tvList.add(tvFinish);
            tvList.add(tvUnstart);
            // Keyed by stage id so fetchProcessData can find the labels from the stage id alone.
            stateMap.put(list.get(i).getId(), tvList);
            RecyclerView rvScheduleChildItem = (RecyclerView) contentView.findViewById(R.id.rv_schedule_child_item);
            View headerView = contentView.findViewById(R.id.view_headerview);
            headerView.setVisibility(View.GONE);
            ImageView ivArrow = (ImageView) contentView.findViewById(R.id.iv_arrow);
            rvScheduleChildItem.setLayoutManager(new LinearLayoutManager(this));
            final ProjectProgressAdapter adapter = new ProjectProgressAdapter();
            rvScheduleChildItem.setAdapter(adapter);
            // Starting invisible makes isShown false, so the first tap on a section opens it.
            rvScheduleChildItem.setVisibility(View.INVISIBLE);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                    // Opens the detail page for the tapped project row.
                    ProjectProgressInfo progressInfo = adapter.getData().get(i);
                    SmartBuildingDymicActivity.startActivity(SmartProjectAllScheduleStatusActivity.this, progressInfo);
                }
            });
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                    // Only the update button inside a row starts the record editor, in update
                    // mode.
                    if (view.getId() == R.id.tv_update_process) {
                        ProjectProgressInfo data = adapter.getData().get(i);
                        AddBuildingRecordActivity.startActivity(SmartProjectAllScheduleStatusActivity.this, data, null, "update");
                    }
                }
            });

            rlSmartSelectTitle.setOnClickListener(listener);
            // The tag carries the stage id for ItemClickListener, while the view id below is the
            // index within this response and is reset to 0 for each page's first section.
            rlSmartSelectTitle.setTag(list.get(i).getId());
            tvProcess.setText(list.get(i).getStage_name());
            tvProcessDate.setText(DateUtils.getRemoveYear(list.get(i).getStart_date()) + "-" + DateUtils.getRemoveYear(list.get(i).getEnd_date()));
            rlSmartSelectTitle.setId(i);
            recyclerMap.put(rlSmartSelectTitle, rvScheduleChildItem);
            viewHeaderMap.put(rlSmartSelectTitle, headerView);
            imageViewMap.put(rlSmartSelectTitle, ivArrow);
            llContainer.addView(contentView);
            if (i == 0) { //第一条展开
                ivArrow.setImageResource(R.mipmap.ic_arrow_up);
                rvScheduleChildItem.setVisibility(View.VISIBLE);
                processMap.put(list.get(i).getId(), list.get(i).getProject_list());
                stateBeanMap.put(list.get(i).getId(), list.get(i).getStat());
                headerView.setVisibility(View.VISIBLE);
                StatBean statBean = list.get(0).getStat();
                if (statBean != null) {
                    tvList.get(0).setText("" + statBean.getStarting());
                    tvList.get(1).setText("" + statBean.getDelay());
                    tvList.get(2).setText("" + statBean.getFinish());
                    tvList.get(3).setText("" + statBean.getUnstart());
                }
                adapter.setNewData(list.get(i).getProject_list());
            } else {
                // For each section after the first, the first entry of recyclerMap is made
                // visible, and getProcessData is called for this response's first stage id with a
                // null view. That fills rows from the cache and sends a fetch without animating.
                Set<Map.Entry<RelativeLayout, RecyclerView>> it = recyclerMap.entrySet();
                Iterator<Map.Entry<RelativeLayout, RecyclerView>> es = it.iterator();
                if (es.hasNext()) {
                    Map.Entry<RelativeLayout, RecyclerView> next = es.next();
                    RecyclerView recyclerView = next.getValue();
                    recyclerView.setNestedScrollingEnabled(false);
                    recyclerView.setVisibility(View.VISIBLE);
                    getProcessData(recyclerView, list.get(0).getId(), null);
                }
            }
        }
    }

    /**
     * Animates the view's height from start to end over 300 ms. When b is true the view is being
     * opened: it becomes visible at the start and is set to wrap its content at the end. When b is
     * false it is being closed and becomes gone at the end.
     */
    private void startAnimation(final View view, final int start, int end, final boolean b) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated value as the exact pixel height and lays the view
                // out again.
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (b)
                    view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (b) {
                    view.setVisibility(View.VISIBLE);
                    // An expanded list wraps its content, so later data changes resize it.
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    view.setLayoutParams(layoutParams);
                } else
                    view.setVisibility(View.GONE);

                // Lets the next header tap start an animation.
                isAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so the event bus holds no reference after the
        // activity is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume, so each visible span counts as one analytics page visit carrying
        // the last page_index.
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyzeAgent.getInstance().onPageStart();
    }
}
