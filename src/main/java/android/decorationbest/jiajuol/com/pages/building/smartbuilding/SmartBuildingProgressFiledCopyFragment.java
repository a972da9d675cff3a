/*
 * Shows a project's progress: a summary with delayed, finished and unstarted counts and a finish
 * percentage, and below it one collapsible section per stage that lists that stage's projects.
 * After a 500 ms delay, and again on each pull, it checks the network and then requests the
 * summary and a page of stages, and fullData rebuilds every stage row from that stage response. A
 * click on a stage title goes through getProcessData, which reads per-stage caches keyed by stage
 * id, may call fetchProcessData, and drives animationRun to grow or shrink the list height. Each
 * title row is linked to its list, header and arrow through maps keyed by the title view, and one
 * shared isAnimating flag lets only one section animate at a time.
 */
package android.decorationbest.jiajuol.com.pages.building.smartbuilding;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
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
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.raltetor.base.common.utils.NetWorkUtil;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.Observer;

public class SmartBuildingProgressFiledCopyFragment extends AppBaseFragment {
    private SwipyRefreshLayout swipyContainer;
    private LinearLayout llContainer;

    /**
     * Maps each stage title row to its project list. Click handling looks rows up here, and
     * fullData relies on its insertion order to find the first row of the current build.
     */
    private LinkedHashMap<RelativeLayout, RecyclerView> recyclerMap = new LinkedHashMap<>();
    /**
     * Maps each title row to the header view that is visible only while its section is expanded.
     */
    private LinkedHashMap<RelativeLayout, View> viewHeaderMap = new LinkedHashMap<>();
    /**
     * Maps a stage id to its four status counters, in the order ongoing, overtime, finish,
     * unstart. It is not cleared on rebuild, so an entry is simply overwritten when the same stage
     * id appears again.
     */
    private LinkedHashMap<Integer, List<TextView>> stateMap = new LinkedHashMap<>();
    private android.support.v4.util.ArrayMap<RelativeLayout, ImageView> imageViewMap = new android.support.v4.util.ArrayMap<>();
    /**
     * Holds the last stat received for each stage id; getProcessData uses it to restore the
     * counters on a cached click.
     */
    private LinkedHashMap<Integer, StatBean> stateBeanMap = new LinkedHashMap<>();
    /**
     * Caches the project list per stage id. Whether an id is present decides which path
     * getProcessData takes, and these entries survive a refresh because fullData does not clear
     * this map.
     */
    private android.support.v4.util.ArrayMap<Integer, List<ProjectProgressInfo>> processMap = new android.support.v4.util.ArrayMap<>();
    private LinearLayout llContanierParent;
    private String engineerId;
    /**
     * Used only for the network-unavailable state; emptyview below is used for request errors and
     * empty results.
     */
    private EmptyView emptyView;
    private EmptyView emptyview;
    /**
     * Paging parameters for the stage list, reused across requests so that the page number carries
     * from one pull to the next.
     */
    private RequestParams stageParams;
    private TextView tvOvertime;
    private TextView tvFinish;
    private TextView tvUnstart;
    private TextView tvProgress;

    private View viewHeader;
    private LayoutInflater inflater;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_project_all_schedule_status;
    }

    @Override
    public String getPageId() {
        return "page_smart_site_progress";
    }

    @Override
    protected void initView(View v) {
        initParams();
        emptyView = new EmptyView(mContext);
        // Hides the layout's own head_view while this screen is shown as a fragment.
        v.findViewById(R.id.head_view).setVisibility(View.GONE);
        emptyview = new EmptyView(mContext);
        llContanierParent = (LinearLayout) v.findViewById(R.id.ll_container_parent);
        swipyContainer = (SwipyRefreshLayout) v.findViewById(R.id.swipy_container);
        swipyContainer.setColorSchemeResources(R.color.color_theme, R.color.gray_mine_rank_index_tip);
        swipyContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Both requests run only when the network check passes. The direction is passed
                // through so that a bottom pull loads the next page and a top pull reloads page 1.
                if (getNetIsAvailable()) {
                    fectProjectStat();
                    fecthStageList(direction);
                }
            }
        });
        NestedScrollView nestedScrollView = (NestedScrollView) v.findViewById(R.id.nest_project_schedule_list);
        llContainer = (LinearLayout) v.findViewById(R.id.ll_container);
        viewHeader = v.findViewById(R.id.view_headerview);
        inflater = LayoutInflater.from(mContext);
        tvOvertime = (TextView) v.findViewById(R.id.tv_overtime);
        tvFinish = (TextView) v.findViewById(R.id.tv_finish);
        tvUnstart = (TextView) v.findViewById(R.id.tv_unstart);
        tvProgress = (TextView) v.findViewById(R.id.tv_progress);
        // The first load waits 500 ms before it checks the network and starts both requests.
        swipyContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getNetIsAvailable()) {
                    fectProjectStat();
                    fecthStageList(SwipyRefreshLayoutDirection.TOP);
                }
            }
        }, 500);
    }

    /**
     * One instance is shared by every title row of a build. The clicked view is the title
     * RelativeLayout, and its tag holds the stage id that fullData stored there.
     */
    private class ItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View view) {
            final RecyclerView recyclerView = recyclerMap.get(view);
            getProcessData(recyclerView, (int) view.getTag(), view);
        }
    }

    private void initParams() {
        if (getArguments() != null) {
            // engineerId stays null when no arguments were passed, and it is still put into the
            // stage parameters.
            engineerId = getArguments().getString("smart_project_id");
        }
        stageParams = new RequestParams();
        stageParams.put("engineer_id", engineerId);
        stageParams.put("page", "1");
        stageParams.put("page_size", "24");
    }


    /**
     * On a cached click, this shows the stored list and counters at once, toggles the section, and
     * still refreshes the stage in the background without animating on the response. On an
     * uncached click, an open section is only collapsed with no request; otherwise a loading
     * dialog is shown and the section expands once the response arrives.
     */
    private void getProcessData(final RecyclerView recyclerView, final int stage_id, final View titleView) {
        if (processMap.containsKey(stage_id)) {
            ((BaseQuickAdapter) recyclerView.getAdapter()).setNewData(processMap.get(stage_id));
            StatBean statBean = stateBeanMap.get(stage_id);
            List<TextView> tvStatus = stateMap.get(stage_id);
            if (statBean != null) {
                tvStatus.get(0).setText(statBean.getStarting() + "");
                tvStatus.get(1).setText(statBean.getDelay() + "");
                tvStatus.get(2).setText(statBean.getFinish() + "");
                tvStatus.get(3).setText(statBean.getUnstart() + "");
            }
            animationRun(recyclerView, titleView);
            // fetchProcessData reads this field when its request starts, so each response keeps
            // the value from its own click.
            isRequestCacheData = true;
        } else {
            isRequestCacheData = false;
            if (recyclerView.isShown()) {
                animationRun(recyclerView, titleView);
                return;
            }
            ProgressDialogUtil.showLoadingDialog((Activity) mContext, R.string.loading);
        }
        fetchProcessData(recyclerView, stage_id, titleView);
    }

    private boolean isAnimating = false;

    /**
     * Toggles a section: a shown list is collapsed to zero height and a hidden one is expanded.
     * Calls with a null title, or while another animation runs, do nothing.
     */
    private void animationRun(final RecyclerView recyclerView, final View titleView) {
        if (titleView == null) {
            return;
        }
        if (isAnimating) return;
        recyclerView.setFocusable(true);
        isAnimating = true;
        ImageView ivArrow = imageViewMap.get(titleView);
        // A collapse stores the current height in the list's own tag for the next expand. For
        // example, a list measured at 600 px animates from 600 to 0, and its next expand animates
        // from 0 to 600.
        if (recyclerView.isShown()) {
            // The first row has id 0 and starts expanded with the ic_arrow_up image, so its
            // rotation pairs are swapped. Collapsing it turns the arrow 0→180 and expanding turns
            // it 180→360, while every other row expands with 0→180 and collapses with 180→360.
            changeArrowState(ivArrow, titleView.getId() == 0 ? ArrowStatus.UP : ArrowStatus.DOWN);
            viewHeaderMap.get(titleView).setVisibility(View.GONE);
            final int measuredHeight = recyclerView.getMeasuredHeight();
            recyclerView.setTag(measuredHeight);
            startAnimation(recyclerView, measuredHeight, 0, false);
        } else {
            changeArrowState(ivArrow, titleView.getId() == 0 ? ArrowStatus.DOWN : ArrowStatus.UP);
            viewHeaderMap.get(titleView).setVisibility(View.VISIBLE);
            // When no height is stored, as on a first expand or after new data, this waits for a
            // layout pass to measure it. The listener removes itself so it fires only once.
            if (recyclerView.getTag() == null) {
                ViewGroup.LayoutParams wrapParams = recyclerView.getLayoutParams();
                wrapParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                recyclerView.setLayoutParams(wrapParams);
                recyclerView.setVisibility(View.INVISIBLE);
                final ViewTreeObserver treeObserver = recyclerView.getViewTreeObserver();
                treeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int measuredHeight = recyclerView.getMeasuredHeight();
                        recyclerView.setTag(measuredHeight);
                        startAnimation(recyclerView, 0, measuredHeight, true);
                        treeObserver.removeOnGlobalLayoutListener(this);
                    }
                });
            } else {
                startAnimation(recyclerView, 0, (int) recyclerView.getTag(), true);
            }
        }
    }

    /**
     * Animates the view's layout height from start to end over 300 ms by rewriting its height on
     * every frame. Passing visible as true marks an expand.
     */
    private void startAnimation(final View view, int start, int end, final boolean visible) {
        final ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = value;
                view.setLayoutParams(params);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // An expanding view is made visible at the start so that its growth is seen. A
                // collapsing view stays visible until the end and is then set to GONE.
                if (visible) {
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (visible) {
                    view.setVisibility(View.VISIBLE);
                    // An expanded list wraps its content, so later data changes resize it.
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    view.setLayoutParams(params);
                } else {
                    view.setVisibility(View.GONE);
                }
                // This is the only place the shared flag is cleared, which unblocks the next
                // toggle on any row.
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

    /**
     * 改变ImageView的方向
     *
     * @param imageView ImageVIew
     * @param status    状态
     */
    private void changeArrowState(ImageView imageView, ArrowStatus status) {
        // The rotation values are absolute, so each UP animation starts from 0 and each DOWN
        // animation from 180, whatever angle the arrow had before.
        float[] values;
        if (status == ArrowStatus.UP) {
            values = new float[]{0, 180f};
        } else if (status == ArrowStatus.DOWN) {
            values = new float[]{180f, 360f};
        } else {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, "rotation", values);
        animator.setDuration(400);
        animator.start();
    }


    /**
     * Fills the summary counters at the top of the screen. engineer_id is sent only when it is
     * non-empty.
     */
    private void fectProjectStat() {
        swipyContainer.setRefreshing(true);
        RequestParams requestParams = new RequestParams();
        if (!TextUtils.isEmpty(engineerId)) {
            requestParams.put("engineer_id", engineerId);
        }
        DecorationApiManager.getInstance(mContext).fetchProjectStat(requestParams, new Observer<BaseResponse<ProjectStatInfo>>() {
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
            public void onNext(BaseResponse<ProjectStatInfo> projectStatInfoBaseResponse) {
                if (projectStatInfoBaseResponse.getCode().equals(Constants.RESPONSE_OK)) {
                    ProjectStatInfo statInfo = projectStatInfoBaseResponse.getData();
                    tvOvertime.setText(statInfo.getDelay() + "");
                    tvFinish.setText(statInfo.getFinish() + "");
                    tvUnstart.setText(statInfo.getUnstart() + "");
                    // The finish percentage is shown exactly as the server returns it.
                    tvProgress.setText(statInfo.getFinish_percent());
                } else {
                    ToastView.showAutoDismiss(mContext, projectStatInfoBaseResponse.getDescription());
                }

            }
        });
    }

    private boolean isRequestCacheData;

    /**
     * Loads one page of stages and rebuilds the stage rows from it. A bottom pull advances the
     * page number and any other direction resets it to 1.
     */
    private void fecthStageList(SwipyRefreshLayoutDirection direction) {
        swipyContainer.setRefreshing(true);
        final boolean isLoadMore = direction == SwipyRefreshLayoutDirection.BOTTOM;
        // The previous page is kept so that a failed load-more can be undone. For example, with
        // page "1" a bottom pull sets "2"; if it fails the page returns to "1", so the next bottom
        // pull asks for "2" again.
        final String previousPage = stageParams.get("page");
        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            int currentPage = Integer.parseInt(stageParams.get("page"));
            currentPage += 1;
            stageParams.put("page", String.valueOf(currentPage));
        } else {
            if (!swipyContainer.isRefreshing()) {
                swipyContainer.setRefreshing(true);
            }
            stageParams.put("page", "1");
        }
        DecorationApiManager.getInstance(mContext).fetchStageProcesses(stageParams, new Observer<BaseResponse<BaseListResponseData<EngineerStageProcessInfo>>>() {
            @Override
            public void onCompleted() {
                swipyContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                swipyContainer.setRefreshing(false);
                if (isLoadMore) stageParams.put("page", previousPage);
                // An empty container shows the error inside it; when rows are already present,
                // only a toast is shown.
                if (llContainer.getChildCount() == 0) {
                    llContainer.removeAllViews();
                    llContainer.addView(emptyview);
                    emptyview.setNetErrorView(e);
                } else {
                    ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
                }
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<EngineerStageProcessInfo>> process) {
                if (isLoadMore && !Constants.RESPONSE_OK.equals(process.getCode())) stageParams.put("page", previousPage);
                if (process.getCode().equals(Constants.RESPONSE_OK)) {
                    List<EngineerStageProcessInfo> list = process.getData().getList();
                    // fullData rebuilds the container from this response's list alone, so each
                    // page replaces the rows already shown.
                    fullData(list);
                    // A zero total replaces the container, which the empty build left blank, with
                    // the no-stages empty view.
                    if (process.getData().getTotal() == 0) {
                        emptyview.setEmptyViewImageResource(R.mipmap.icon_smart_not_started);
                        emptyview.setEmptyViewSubTitle("暂无工序!");
                        llContainer.removeAllViews();
                        llContainer.addView(emptyview);
                    }
                } else if (process.getCode().equals(Constants.RESPONSE_RELOGIN)) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), process.getDescription());
                    // A relogin code shows its message on the application context and forces the
                    // user out to the login screen.
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(process.getCode())) {
                    ToastRedirect.showToastAndGoHome(getActivity(), process.getDescription());
                } else {
                    // Other error codes get a new EmptyView that carries the API description, not
                    // the shared emptyview field.
                    EmptyView emptyView = new EmptyView(mContext);
                    emptyView.setApiErrorView(process.getDescription());
                    llContainer.removeAllViews();
                    llContainer.addView(emptyView);
                }
            }
        });

    }

    /**
     * Returns whether the network is available and also adjusts the layout for that state, so it
     * is called before each pair of requests.
     */
    private boolean getNetIsAvailable() {
        if (!NetWorkUtil.isNetworkAvailable(mContext)) {
            swipyContainer.setRefreshing(false);
            // When nothing is shown or only an empty view is, it is replaced by the centered
            // network error view. With rows present, only a toast is shown.
            // Returning false makes callers skip both requests.
            if (llContainer.getChildCount() == 0 || llContainer.getChildAt(0) instanceof EmptyView) {
                emptyView.setNetErrorView(new ConnectException());
                llContainer.removeAllViews();
                llContainer.addView(emptyView);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) llContanierParent.getLayoutParams();
                layoutParams.gravity = Gravity.CENTER;
                llContanierParent.setLayoutParams(layoutParams);
                viewHeader.setVisibility(View.GONE);

            } else {
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, new ConnectException());
            }
            return false;
        } else {
            // When the network is back, the container returns to normal gravity and the header is
            // shown again. The cast requires llContanierParent to sit inside a FrameLayout.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) llContanierParent.getLayoutParams();
            layoutParams.gravity = Gravity.NO_GRAVITY;
            llContanierParent.setLayoutParams(layoutParams);
            viewHeader.setVisibility(View.VISIBLE);
            return true;
        }


    }

    /**
     * Requests one stage's projects and stats and refreshes its list. The flag is copied first, so
     * a later click cannot change how this response is handled.
     */
    private void fetchProcessData(final RecyclerView recyclerView, final int stage_id, final View titleView) {
        final boolean fromCache = isRequestCacheData;
        RequestParams requestParams = new RequestParams();
        requestParams.put("engineer_id", engineerId);
        requestParams.put("stage", "" + stage_id);
        DecorationApiManager.getInstance(mContext).fetchStageProject(requestParams, new Observer<BaseResponse<EngineerStageProjectBean>>() {
            @Override
            public void onCompleted() {
                // The dialog is dismissed whether or not getProcessData showed one.
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);

            }

            @Override
            public void onNext(BaseResponse<EngineerStageProjectBean> baseResponse) {
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    // Each successful response overwrites the cached list for this stage.
                    processMap.put(stage_id, baseResponse.getData().getList());
                    StatBean statBean = baseResponse.getData().getStat();
                    List<TextView> tvStatus = stateMap.get(stage_id);
                    // When the stat is null, the previous stat and counter texts stay as they
                    // were.
                    if (statBean != null) {
                        stateBeanMap.put(stage_id, statBean);
                        tvStatus.get(0).setText(statBean.getStarting() + "");
                        tvStatus.get(1).setText(statBean.getDelay() + "");
                        tvStatus.get(2).setText(statBean.getFinish() + "");
                        tvStatus.get(3).setText(statBean.getUnstart() + "");
                    }
                    ((BaseQuickAdapter) recyclerView.getAdapter()).setNewData(processMap.get(stage_id));
                    // The stored height may not fit the new list, so the next expand measures again.
                    recyclerView.setTag(null);
                    // Only an uncached request whose title row still belongs to the current build
                    // expands the section. Cached requests and null-title requests only swap the
                    // data.
                    if (!fromCache && recyclerMap.containsKey(titleView)) animationRun(recyclerView, titleView);

                }
            }
        });
    }

    /**
     * Rebuilds one row per stage. Only the first stage is filled from the stage response and
     * starts expanded; the other rows start hidden until they are clicked.
     */
    private void fullData(List<EngineerStageProcessInfo> list) {
        ItemClickListener itemClickListener = new ItemClickListener();
        llContainer.removeAllViews();
        // Only the view maps are cleared here. processMap, stateBeanMap and stateMap keep their
        // entries by stage id, so a refresh reuses the cached project lists.
        recyclerMap.clear();
        viewHeaderMap.clear();
        imageViewMap.clear();
        for (int i = 0; i < list.size(); i++) {
            View viewPhase = inflater.from(mContext).inflate(R.layout.item_5_smart_project_schedule_parent_item, null);
            RelativeLayout rlSelect = (RelativeLayout) viewPhase.findViewById(R.id.rl_smart_select_title);
            TextView tvProcess = (TextView) viewPhase.findViewById(R.id.tv_process);
            TextView tvProcessDate = (TextView) viewPhase.findViewById(R.id.tv_process_date);
            TextView tvOngoing = (TextView) viewPhase.findViewById(R.id.tv_ongoing);
            TextView tvOvertime = (TextView) viewPhase.findViewById(R.id.tv_overtime);
            TextView tvFinish = (TextView) viewPhase.findViewById(R.id.tv_finish);
            TextView tvUnstart = (TextView) viewPhase.findViewById(R.id.tv_unstart);

            List<TextView> tvStatus = new ArrayList<>();
            tvStatus.clear();
            tvStatus.add(tvOngoing);
            tvStatus.add(tvOvertime);
            tvStatus.add(tvFinish);
            tvStatus.add(tvUnstart);
            stateMap.put(list.get(i).getId(), tvStatus);
            RecyclerView recyclerView = (RecyclerView) viewPhase.findViewById(R.id.rv_schedule_child_item);
            View viewHeader = viewPhase.findViewById(R.id.view_headerview);
            viewHeader.setVisibility(View.GONE);
            ImageView ivArrow = (ImageView) viewPhase.findViewById(R.id.iv_arrow);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            final ProjectProgressAdapter projectProgressAdapter = new ProjectProgressAdapter();
            recyclerView.setAdapter(projectProgressAdapter);
            // Later rows start hidden, so isShown() is false and their first click takes the
            // expand path.
            recyclerView.setVisibility(View.INVISIBLE);

            projectProgressAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    ProjectProgressInfo info = projectProgressAdapter.getData().get(position);
                    SmartBuildingDymicActivity.startActivity(mContext, info);
                }
            });
            rlSelect.setOnClickListener(itemClickListener);
            // The stage id stored in this tag is what the click listener passes to getProcessData.
            rlSelect.setTag(list.get(i).getId());
            // Joins the start and end dates, each passed through DateUtils.getRemoveYear, with a
            // hyphen.
            tvProcessDate.setText(DateUtils.getRemoveYear(list.get(i).getStart_date()) + "-" + DateUtils.getRemoveYear(list.get(i).getEnd_date()));
            tvProcess.setText(list.get(i).getStage_name());
            // The row index becomes the view id, and animationRun compares it with 0 to choose the
            // arrow rotation.
            rlSelect.setId(i);
            recyclerMap.put(rlSelect, recyclerView);
            viewHeaderMap.put(rlSelect, viewHeader);
            imageViewMap.put(rlSelect, ivArrow);
            llContainer.addView(viewPhase);
            // The first stage uses the project list and stat embedded in the stage response,
            // caching both without a separate request.
            if (i == 0) {
                ivArrow.setImageResource(R.mipmap.ic_arrow_up);
                recyclerView.setVisibility(View.VISIBLE);
                processMap.put(list.get(i).getId(), list.get(i).getProject_list());
                stateBeanMap.put(list.get(i).getId(), list.get(i).getStat());
                viewHeader.setVisibility(View.VISIBLE);
                StatBean statBean = list.get(0).getStat();
                if (statBean != null) {
                    tvStatus.get(0).setText(statBean.getStarting() + "");
                    tvStatus.get(1).setText(statBean.getDelay() + "");
                    tvStatus.get(2).setText(statBean.getFinish() + "");
                    tvStatus.get(3).setText(statBean.getUnstart() + "");
                }

                projectProgressAdapter.setNewData(list.get(i).getProject_list());
            } else {
                // The view maps are cleared at each build, so this takes the first row of this
                // build from recyclerMap in insertion order.
                RecyclerView rvchild = recyclerMap.entrySet().iterator().next().getValue();
                rvchild.setNestedScrollingEnabled(false);
                rvchild.setVisibility(View.VISIBLE);
                // A null title makes getProcessData apply the cached first-stage data, skip the
                // animation, and request fresh data for the first stage. Because this sits in the
                // else branch, it runs once for each row after the first; three stages, for
                // example, cause two such requests.
                getProcessData(rvchild, list.get(0).getId(), null);
            }
        }
    }

    /**
     * The null check lets this be called before initView has created the refresh layout.
     */
    public void setSwipeRefreshLayoutEnable(boolean isEnabled) {
        if (swipyContainer != null) {
            swipyContainer.setEnabled(isEnabled);
        }
    }
}
