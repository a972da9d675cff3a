/*
 * Lets the user pick one process of a project's building stages: it loads the stages for the
 * project id passed in the intent, builds one collapsible section per stage, and shows each
 * stage's processes in a single-choice list. The first fetch runs half a second after creation and
 * runs again on pull-to-refresh; fullData rebuilds the sections and opens the first one. Tapping a
 * section title goes through getProcessData, which shows any cached list at once and always
 * refetches it. animationRun and startAnimation then expand or collapse that list by animating its
 * height. The stage-to-list cache, the height stored in each list's tag and the isAnimating flag
 * are shared by all sections, and any UpdateRecordEvent on the default EventBus closes the screen.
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
import android.decorationbest.jiajuol.com.bean.BuildingStageBean;
import android.decorationbest.jiajuol.com.bean.ProjectProgressInfo;
import android.decorationbest.jiajuol.com.callback.UpdateRecordEvent;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.adapter.SmartSelectAdapter;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.util.ArrayMap;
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
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

public class SelectSmartProjectProcessActivity extends AppBaseActivity {

    private final String TAG = getClass().getSimpleName();
    private HeadView headView;
    /**
     * Keyed by section title view; insertion order matches stage order, so fullData can take the
     * first entry as the first stage's list.
     */
    private LinkedHashMap<RelativeLayout, RecyclerView> recyclerMap = new LinkedHashMap<>();
    /**
     * Maps each section title to its arrow image, which animationRun rotates.
     */
    private ArrayMap<RelativeLayout, ImageView> imageViewMap = new ArrayMap<>();
    /**
     * Set while any height animation runs; animationRun ignores taps until startAnimation's end
     * callback clears it, so only one section moves at a time.
     */
    private boolean isAnimating = false;
    private EmptyView emptyView;
    /**
     * Cache of process lists by stage id; fullData does not clear it, so lists fetched before a
     * refresh are shown at once and then replaced by the response.
     */
    private ArrayMap<Integer, List<ProjectProgressInfo>> processMap = new ArrayMap<>();
    /**
     * Tells fetchProcessData whether the list was already shown and animated from cache, so the
     * response must not animate it again.
     */
    private boolean isRequestCacheData;
    private String projectId;
    private LinearLayout llSmart;
    private LayoutInflater inflater;
    /**
     * Kept so onDestroy can cancel the delayed first fetch if the screen closes within the 500 ms.
     */
    private Runnable firstFetchRunnable;

    @Override
    public String getPageId() {
        return "page_smart_site_select_processes";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_select_project_process);
        super.setStatusBar(R.color.color_theme_white, R.color.color_black);
        initParams();
        initHead();
        initView();
        firstFetchRunnable = new Runnable() {
            @Override
            public void run() {
                fetchData();
            }
        };
        // Delays the first load by 500 ms through the head view's message queue.
        headView.postDelayed(firstFetchRunnable, 500);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending fetch stops it from running after destruction.
        headView.removeCallbacks(firstFetchRunnable);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    private void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // Set by startActivity; left null when the intent has no such extra.
            projectId = intent.getStringExtra("projectId");
        }
    }

    private void initHead() {
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitle("选择工序");
        headView.setLeftBtn(R.mipmap.ic_close, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setRightOneBtnGone();
    }

    private void initView() {
        final SwipyRefreshLayout mSwipyRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipy_container);
        mSwipyRefreshLayout.setColorSchemeResources(
                R.color.color_theme,
                R.color.gray_mine_rank_index_tip);
        mSwipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                fetchData();
                mSwipyRefreshLayout.setRefreshing(false);
            }
        });
        llSmart = (LinearLayout) findViewById(R.id.ll_smart);

        inflater = LayoutInflater.from(this);
        emptyView = new EmptyView(this);
    }

    private void fetchData() {
        ProgressDialogUtil.showLoadingDialog(SelectSmartProjectProcessActivity.this, R.string.loading);
        RequestParams requestParams = new RequestParams();
        requestParams.put("engineer_id", projectId);
        DecorationApiManager.getInstance(getApplicationContext()).fetchBuildingStages(requestParams,
                new Observer<BaseResponse<List<BuildingStageBean>>>() {
                    @Override
                    public void onCompleted() {
                        ProgressDialogUtil.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogUtil.dismissLoadingDialog();
                        // Replaces the content with an error view only when nothing is shown yet,
                        // so a failed refresh keeps the sections already on screen.
                        if (llSmart.getChildCount() == 0) {
                            llSmart.removeAllViews();
                            llSmart.addView(emptyView);
                            // The cast requires the container's parent to be a FrameLayout;
                            // centring the container places the empty view in the middle.
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) llSmart
                                    .getLayoutParams();
                            layoutParams.gravity = Gravity.CENTER;
                            llSmart.setLayoutParams(layoutParams);
                            emptyView.setNetErrorView(e);
                        }
                    }

                    @Override
                    public void onNext(BaseResponse<List<BuildingStageBean>> listBaseResponse) {
                        // A non-OK code leaves the current views untouched.
                        if (Constants.RESPONSE_OK.equals(listBaseResponse.getCode())) {
                            // fullData clears the container and returns early on an empty list, so
                            // the empty view added below becomes the only child.
                            fullData(listBaseResponse.getData());
                            if (listBaseResponse.getData().size() == 0) {
                                emptyView.setEmptyViewImageResource(R.mipmap.icon_smart_not_started);
                                emptyView.setEmptyViewSubTitle("暂无工序!");
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) llSmart
                                        .getLayoutParams();
                                layoutParams.gravity = Gravity.CENTER;
                                llSmart.setLayoutParams(layoutParams);
                                llSmart.removeAllViews();
                                llSmart.addView(emptyView);
                            }
                        }
                    }
                });
    }

    /**
     * Each stage gets a title with its name and a start-end date without year, an arrow, and a
     * hidden list. Title views carry the stage id as tag and their index as id. The first stage's
     * list is seeded into the cache from the stage bean and opened without animation.
     */
    private void fullData(List<BuildingStageBean> data) {
        llSmart.removeAllViews();
        recyclerMap.clear();
        imageViewMap.clear();
        // nothing to lay out; the caller shows the empty view
        if (data.isEmpty()) {
            return;
        }
        // One listener serves all titles; it finds the section's list through recyclerMap by the
        // clicked view.
        ItemClickListener listener = new ItemClickListener();
        for (int i = 0; i < data.size(); i++) {
            LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.layout_smart_select_project, null);
            RelativeLayout itemTitle = (RelativeLayout) linearLayout.findViewById(R.id.rl_smart_select_title);

            TextView tvProjectName = (TextView) linearLayout.findViewById(R.id.tv_smart_select_name);
            TextView tvProjectTime = (TextView) linearLayout.findViewById(R.id.tv_smart_select_time);
            ImageView imageView = (ImageView) linearLayout.findViewById(R.id.iv_smart_select_arrow);
            RecyclerView recyclerView = (RecyclerView) linearLayout.findViewById(R.id.rv_smart_select_list);

            recyclerView.setLayoutManager(new LinearLayoutManager(this.getApplication()));
            // INVISIBLE rather than GONE, so isShown is false and the first tap takes the expand
            // path in animationRun.
            recyclerView.setVisibility(View.INVISIBLE);
            SmartSelectAdapter adapter = new SmartSelectAdapter();
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Single choice: uncheck every item, check the tapped one, then redraw the
                    // whole list.
                    List<ProjectProgressInfo> data = adapter.getData();

                    for (ProjectProgressInfo info : data) {
                        info.setCheck(false);
                    }
                    data.get(position).setCheck(true);
                    adapter.notifyDataSetChanged();
                }
            });
            itemTitle.setOnClickListener(listener);

            // Stage id as tag; ItemClickListener casts it back to int for the request.
            itemTitle.setTag(data.get(i).getId());

            tvProjectName.setText(data.get(i).getStage_name());
            tvProjectTime.setText(DateUtils.getRemoveYear(
                    data.get(i).getStart_date()) + "-" + DateUtils.getRemoveYear(data.get(i).getEnd_date()));
            // The index replaces the layout id; animationRun compares it with 0 to pick the arrow
            // direction for the first section.
            itemTitle.setId(i);
            imageViewMap.put(itemTitle, imageView);
            recyclerMap.put(itemTitle, recyclerView);

            llSmart.addView(linearLayout);
            // Only the first section starts open, so its arrow gets the up image and its list is
            // cached from the stage's own project_list.
            if (i == 0) {
                imageView.setImageResource(R.mipmap.ic_arrow_up);
                processMap.put(data.get(i).getId(), data.get(i).getProject_list());
            }
        }

        // The first map entry is the first stage's list because the map keeps insertion order;
        // data is non-empty here.
        RecyclerView recyclerView = recyclerMap.entrySet().iterator().next().getValue();
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setVisibility(View.VISIBLE);
        // A null anchor makes animationRun return at once; the list is filled from the cache and
        // then refreshed by the request.
        getProcessData(recyclerView, data.get(0).getId(), null);
    }

    private class ItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            RecyclerView rv = recyclerMap.get(v);
            getProcessData(rv, (int) v.getTag(), v);
        }
    }

    private void getProcessData(RecyclerView recyclerView,int stage_id, View anchorView) {
        // Uncached: show a loading dialog and animate only when the response arrives. Cached: fill
        // and animate now. Both paths refetch so the list stays current.
        if (!processMap.containsKey(stage_id)) {
            isRequestCacheData = false;
            ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        } else {
            ((BaseQuickAdapter) recyclerView.getAdapter()).setNewData(processMap.get(stage_id));
            animationRun(recyclerView, anchorView);
            isRequestCacheData = true;
        }
        fetchProcessData(recyclerView, stage_id, anchorView);
    }

    private void fetchProcessData(final RecyclerView recyclerView, final int stage_id, final View anchorView) {
        // Copied now because a later tap may change the shared flag before this response arrives.
        final boolean fromCache = isRequestCacheData;
        RequestParams requestParams = new RequestParams();
        requestParams.put("engineer_id", projectId);
        requestParams.put("stage", stage_id + "");
        DecorationApiManager.getInstance(getApplicationContext()).fetchProjectProgressPage(requestParams,
                new Observer<BaseResponse<BaseListResponseData<ProjectProgressInfo>>>() {
                    @Override
                    public void onCompleted() {
                        ProgressDialogUtil.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogUtil.dismissLoadingDialog();
                        ToastView.showNetWorkExceptionAutoDissmiss(SelectSmartProjectProcessActivity.this, e);
                    }

                    @Override
                    public void onNext(BaseResponse<BaseListResponseData<ProjectProgressInfo>> baseListResponseDataBaseResponse) {
                        if (Constants.RESPONSE_OK.equals(baseListResponseDataBaseResponse.getCode())) {
                            processMap.put(stage_id, baseListResponseDataBaseResponse.getData().getList());
                            ((BaseQuickAdapter) recyclerView.getAdapter()).setNewData(processMap.get(stage_id));
                            // The stored height may not fit the new list, so the next expand measures again.
                            recyclerView.setTag(null);
                            // containsKey is false for the null anchor passed by fullData, so the
                            // first section is never animated here.
                            if (!fromCache && recyclerMap.containsKey(anchorView))
                                animationRun(recyclerView, anchorView);
                        }
                    }
                });
    }


    /**
     * A shown list collapses from its measured height to 0. A hidden one expands from 0 to the
     * height stored in its tag, or, with none stored, to the height measured after one layout pass
     * at WRAP_CONTENT.
     */
    private void animationRun(final RecyclerView recyclerView, final View anchorView) {
        if (anchorView == null) return;
        if (isAnimating) return;
        ImageView view = imageViewMap.get(anchorView);
        recyclerView.setFocusable(true);
        isAnimating = true;
        if (recyclerView.isShown()) {
            // The first section starts expanded with an up image while the others start collapsed,
            // so the rotation is inverted for id 0; for example, collapsing the first rotates 0 to
            // 180, while collapsing another rotates 180 to 360, back to its start.
            changeArrowState(view, anchorView.getId() == 0 ? ArrowStatus.UP : ArrowStatus.DOWN);

            // Holds the list's measured height in pixels, saved in the tag so the next expand can
            // reuse it.
            final int duration = recyclerView.getMeasuredHeight();
            recyclerView.setTag(duration);
            startAnimation(recyclerView, duration, 0, false);
        } else {
            changeArrowState(view, anchorView.getId() == 0 ? ArrowStatus.DOWN : ArrowStatus.UP);
            // No stored height: either this is the first expand, or the data changed since the
            // last measurement.
            if (recyclerView.getTag() == null) {
                ViewGroup.LayoutParams wrapParams = recyclerView.getLayoutParams();
                wrapParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                recyclerView.setLayoutParams(wrapParams);
                // Kept INVISIBLE during the measuring pass so it is laid out but not drawn before
                // the animation starts.
                recyclerView.setVisibility(View.INVISIBLE);
                final ViewTreeObserver treeObserver = recyclerView.getViewTreeObserver();
                treeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        final int duration = recyclerView.getMeasuredHeight();
                        recyclerView.setTag(duration);
                        startAnimation(recyclerView, 0, duration, true);
                        // Removed after the first callback so later layouts do not restart the
                        // animation.
                        treeObserver.removeOnGlobalLayoutListener(this);
                    }
                });
            } else
                startAnimation(recyclerView, 0, (int) recyclerView.getTag(), true);
        }
    }

    /**
     * Animates the view's layout height from start to end over 300 ms. Expanding makes the view
     * visible at the start and leaves it at WRAP_CONTENT; collapsing ends with GONE, so isShown on
     * the next tap reflects the result.
     */
    private void startAnimation(final View view, int start, int end, final boolean isShow) {
        ValueAnimator value = ValueAnimator.ofInt(start, end);
        value.setDuration(300);
        value.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = height;
                view.setLayoutParams(layoutParams);
            }
        });
        value.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                if (isShow) {
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isShow) {
                    view.setVisibility(View.VISIBLE);
                    // An expanded list wraps its content, so later data changes resize it.
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    view.setLayoutParams(layoutParams);
                } else
                    view.setVisibility(View.GONE);
                // Lets animationRun accept taps again.
                isAnimating = false;

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

        value.start();
    }

    /**
     * 隐藏和展开动画效果
     *
     * @param iv
     */
    private void changeArrowState(ImageView iv, ArrowStatus arrowStatus) {
        // UP turns the arrow from 0 to 180 degrees and DOWN from 180 to 360 over 400 ms; since 360
        // looks like 0, alternating them flips the arrow each time.
        if (arrowStatus == ArrowStatus.UP) {
            ObjectAnimator.ofFloat(iv, View.ROTATION, 0, 180).setDuration(400).start();
        } else if (arrowStatus == ArrowStatus.DOWN) {
            ObjectAnimator.ofFloat(iv, View.ROTATION, 180, 360).setDuration(400).start();
        }
    }


    /**
     * Called by EventBus only while registered, which is between onCreate and onDestroy.
     */
    @Subscribe
    public void UpdateRccord(UpdateRecordEvent updateRecordEvent) {
        finish();
    }

    /**
     * Puts the project id under the key that initParams reads.
     */
    public static void startActivity(Context context, String projectid) {
        Intent intent = new Intent(context, SelectSmartProjectProcessActivity.class);
        intent.putExtra("projectId", projectid);
        context.startActivity(intent);
    }
}
