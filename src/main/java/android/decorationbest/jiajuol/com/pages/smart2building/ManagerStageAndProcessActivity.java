/*
 * Shows an engineer's plan as a vertical list of stages, each with a collapsible list of
 * processes. The user can rename stages, edit single processes, select and delete items, and
 * publish the plan. Data from fetchStageAndProcess is loaded into a StageScheduler, and the graph
 * it builds is drawn by setData, which rebuilds every stage view and refills the lookup maps the
 * click handlers read. A header button switches modes. In view mode, tapping a process opens
 * EditProcessActivity and the bottom button publishes through saveEngineer. In edit mode, check
 * icons fill obList and the bottom button deletes those items. Edits returned from
 * EditProcessActivity are synced into the scheduler and the list is drawn again.
 */
package android.decorationbest.jiajuol.com.pages.smart2building;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.ArrowStatus;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.StageAndProcessInfo;
import android.decorationbest.jiajuol.com.callback.OnAddBuildingSuccess;
import android.decorationbest.jiajuol.com.callback.TextCallback;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.MainActivity;
import android.decorationbest.jiajuol.com.pages.adapter.ProcessAdapter;
import android.decorationbest.jiajuol.com.pages.building.smartbuilding.SmartBuildingProjectDetailActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.pages.views.CustomDecoration;
import android.decorationbest.jiajuol.com.pages.views.wj.WJBottomBtn;
import android.decorationbest.jiajuol.com.pages.views.wj.WJEditContentDialogFragment;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.StageScheduler;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.DateUtils;
import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.AlertDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

public class ManagerStageAndProcessActivity extends AppBaseActivity {
    private HeadView headView;
    private TextView rightOneTextView;
    /**
     * Maps each stage header row to its arrow icon; setData fills it and setArrowAndRlBg reads it
     * with the row that was tapped.
     */
    private ArrayMap<RelativeLayout, ImageView> arrowMap = new ArrayMap<RelativeLayout, ImageView>();
    /**
     * Maps a task id to that task's process list; setData stores each list here and reads it back
     * in the same iteration to fill that stage's adapter.
     */
    private ArrayMap<Integer, List<StageAndProcessInfo.TasksBean.ProjectBean>> dataMap = new ArrayMap<Integer, List<StageAndProcessInfo.TasksBean.ProjectBean>>();
    private StageAndProcessInfo stageAndProcessInfo;
    private SwipyRefreshLayout swipyContainer;
    private LinearLayout llStageView;
    /**
     * Maps a header row to its stage's process RecyclerView; the keys are the same row views that
     * click handlers pass to setArrowAndRlBg.
     */
    private LinkedHashMap<RelativeLayout, RecyclerView> recyclerViewHashMap = new LinkedHashMap<RelativeLayout, RecyclerView>();
    /**
     * Maps a task id to its header row; the edit toggle looks rows up by each task's id. setData
     * does not clear it, so a reload overwrites entries that have the same id.
     */
    private LinkedHashMap<Integer, RelativeLayout> rlMap = new LinkedHashMap<Integer, RelativeLayout>();
    private WJBottomBtn wjConfirmProject;
    private String engineer_id;
    private String engineer_title;
    private TextView tvExpectStartDate;

    /**
     * Maps an adapter to the task it shows, so the select handlers can reach the stage from the
     * adapter captured in their closure.
     */
    private LinkedHashMap<BaseQuickAdapter, StageAndProcessInfo.TasksBean> stageMap = new LinkedHashMap<BaseQuickAdapter, StageAndProcessInfo.TasksBean>();
    /**
     * Maps a stage index (0 to n-1) to its pencil icon, so the edit toggle can hide or show icons
     * in task order; setData does not clear it and overwrites entries with the same index.
     */
    private LinkedHashMap<Integer, ImageView> eidtIconMap = new LinkedHashMap<Integer, ImageView>();
    /**
     * Maps a pencil icon to the stage-name label it renames.
     */
    private LinkedHashMap<View, TextView> tvMap = new LinkedHashMap<View, TextView>();
    /**
     * Maps a task to its inflated stage view, so deleting a selected task can remove that view
     * from llStageView.
     */
    private LinkedHashMap<StageAndProcessInfo.TasksBean, View> viewMap = new LinkedHashMap<StageAndProcessInfo.TasksBean, View>();
    /**
     * Maps a pencil icon to the task whose name it edits.
     */
    private LinkedHashMap<View, StageAndProcessInfo.TasksBean> stageNameMap = new LinkedHashMap<View, StageAndProcessInfo.TasksBean>();

    /**
     * Select icons in task order; the edit toggle indexes this list in step with getTasks().
     */
    private List<ImageView> ivSelectList = new ArrayList<ImageView>();
    /**
     * Process RecyclerViews in task order; the edit toggle and deletion walk this list to reach
     * every ProcessAdapter.
     */
    private List<RecyclerView> recyclerList = new ArrayList<RecyclerView>();

    private List<StageAndProcessInfo.TasksBean> tasksBeanList = new ArrayList<StageAndProcessInfo.TasksBean>();

    /**
     * Holds the loaded plan; it is replaced on every successful fetch and supplies dates,
     * deletion, edit sync and the publish payload. It stays null until a fetch succeeds, which
     * saveEngineer checks.
     */
    private StageScheduler processUtils;
    private final int IS_EDIT = 1;
    private final int NOT_EDIT = 0;
    /**
     * Starts at NOT_EDIT; only the header button changes it.
     */
    private int currentStatus = 0;
    /**
     * Items picked for deletion, mixing ProjectBean and TasksBean objects. A contains check before
     * every add keeps entries unique, and the list's size drives the bottom button and the count
     * in the confirm text.
     */
    private List<Object> obList = new ArrayList<Object>();


    /**
     * Puts the engineer id and title under the keys that initParam reads back.
     */
    public static void startActivity(Context context, String engineer_id, String engineer_title) {
        Intent intent = new Intent(context, ManagerStageAndProcessActivity.class);
        intent.putExtra("engineer_id", engineer_id);
        intent.putExtra("engineer_title", engineer_title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(R.color.color_theme_white, R.color.color_black);
        setContentView(R.layout.activity_manager_stage_process);
        // initParam must run before initView, because the header title and the first fetch use
        // engineer_id and engineer_title.
        initParam();
        initView();
    }

    private void initParam() {
        Intent intent = getIntent();
        if (intent != null) {
            engineer_id = intent.getStringExtra("engineer_id");
            engineer_title = intent.getStringExtra("engineer_title");
        }
    }

    private void initView() {
        initHeadView();
        swipyContainer = (SwipyRefreshLayout) findViewById(R.id.swipy_container);
        swipyContainer.setColorSchemeResources(R.color.color_theme, R.color.gray_mine_rank_index_tip);
        llStageView = (LinearLayout) findViewById(R.id.ll_stage_view);
        tvExpectStartDate = (TextView) findViewById(R.id.tv_expect_start_date);
        wjConfirmProject = (WJBottomBtn) findViewById(R.id.wj_confirm_project);
        wjConfirmProject.setTextAndColor("发布", getResources().getColor(R.color.color_theme));
        wjConfirmProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In edit mode the bottom button deletes every obList item after confirmation; in
                // view mode it publishes.
                if (currentStatus == IS_EDIT) {
                    new AlertDialogUtil.AlertDialogBuilder()
                            .setContent("确定要删除这" + obList.size() + "个内容吗？")
                            .setLeftBtnStr("取消")
                            .setRightBtnStr("确定")
                            .showAlertDialog(ManagerStageAndProcessActivity.this, new AlertDialogUtil.OnClickListener() {
                                @Override
                                public void onLeftButtonClickListener() {
                                }

                                @Override
                                public void onRightButtonClickListener() {
                                    // Views are updated item by item first; then the scheduler
                                    // drops all selected items in one removeItems call.
                                    for (Object ob : obList) {
                                        if (ob instanceof StageAndProcessInfo.TasksBean.ProjectBean) {
                                            // Every adapter is tried; remove on a list that lacks
                                            // the object leaves that list unchanged.
                                            for (int index = 0; index < recyclerList.size(); index++) {
                                                ProcessAdapter processAdapter = (ProcessAdapter) recyclerList.get(index).getAdapter();
                                                processAdapter.getData().remove(ob);
                                                processAdapter.notifyDataSetChanged();
                                            }
                                        } else if (ob instanceof StageAndProcessInfo.TasksBean) {
                                            // Stages are matched by identity, so only the view of
                                            // the selected stage itself is removed.
                                            for (int b = 0; b < stageAndProcessInfo.getTasks().size(); b++) {
                                                if (stageAndProcessInfo.getTasks().get(b) == ob) {
                                                    llStageView.removeView(viewMap.get(stageAndProcessInfo.getTasks().get(b)));
                                                }
                                            }
                                        }
                                    }

                                    processUtils.removeItems(obList);
                                    obList.clear();
                                    // With obList empty, the button stays disabled until something
                                    // new is selected.
                                    setBottomContent(getResources().getString(R.string.lot_delete), getResources().getColor(R.color.color_text_light), false);
                                }
                            });
                } else {
                    saveEngineer();
                }
            }
        });
        swipyContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                getAllProject();
            }
        });
        // Runs the first fetch from the refresh layout's message queue, after onCreate has
        // returned.
        swipyContainer.post(new Runnable() {
            @Override
            public void run() {
                getAllProject();
            }
        });
    }

    private void getAllProject() {
        RequestParams params = new RequestParams();
        params.put("engineer_id", engineer_id);
        // The spinner is turned off in onCompleted or onError.
        swipyContainer.setRefreshing(true);
        DecorationApiManager.getInstance(this).fetchStageAndProcess(params, new Observer<BaseResponse<StageAndProcessInfo>>() {
            @Override
            public void onCompleted() {
                swipyContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                swipyContainer.setRefreshing(false);
                ToastView.showNetWorkExceptionAutoDissmiss(ManagerStageAndProcessActivity.this, e);
            }

            @Override
            public void onNext(BaseResponse<StageAndProcessInfo> baseResponse) {
                // Each successful response builds a new StageScheduler, so local changes that were
                // not published are replaced by the server copy.
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    processUtils = new StageScheduler();
                    processUtils.setStageInfo(baseResponse.getData());
                    stageAndProcessInfo = processUtils.buildProjectGraph();
                    setData(stageAndProcessInfo);
                } else if (baseResponse.getCode().equals(Constants.RESPONSE_RELOGIN)) {
                    LoginActivity.startActivityForceExit(ManagerStageAndProcessActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                    ToastRedirect.showToastAndGoHome(ManagerStageAndProcessActivity.this, baseResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(ManagerStageAndProcessActivity.this, baseResponse.getDescription());
                }
            }
        });
    }

    @Override
    public String getPageId() {
        return null;
    }

    private void setData(StageAndProcessInfo stageAndProcessInfo) {
        // The maps that tie views to tasks are cleared because every stage view is rebuilt; rlMap,
        // eidtIconMap and tasksBeanList are not cleared here.
        recyclerViewHashMap.clear();
        arrowMap.clear();
        dataMap.clear();
        ivSelectList.clear();
        recyclerList.clear();
        stageMap.clear();

        viewMap.clear();
        tvMap.clear();
        stageNameMap.clear();
        ItemClickListener itemClickListener = new ItemClickListener();
        // Old stage views are dropped before new ones are inflated, so a reload never leaves
        // duplicate stages.
        llStageView.removeAllViews();
        for (int i = 0; i < stageAndProcessInfo.getTasks().size(); i++) {
            // This label is set inside the loop, so when there are no tasks it keeps its previous
            // text.
            tvExpectStartDate.setText(processUtils.getEarliestStartDate());
            tasksBeanList.add(stageAndProcessInfo.getTasks().get(i));
            View stageView = LayoutInflater.from(this).inflate(R.layout.layout_stage_and_process, null);
            RelativeLayout rlSelectStage = (RelativeLayout) stageView.findViewById(R.id.rl_select_stage);
            TextView tvStageName = (TextView) stageView.findViewById(R.id.tv_stage_name);
            ImageView ivEditStage = (ImageView) stageView.findViewById(R.id.iv_edit_stage);
            TextView tvStagePeroid = (TextView) stageView.findViewById(R.id.tv_stage_peroid);
            ImageView ivArrowDown = (ImageView) stageView.findViewById(R.id.iv_arrow_down);
            final ImageView ivSelectContent = (ImageView) stageView.findViewById(R.id.iv_select_content);
            RecyclerView rvProcessList = (RecyclerView) stageView.findViewById(R.id.rv_process_list);

            dataMap.put(stageAndProcessInfo.getTasks().get(i).getId(), stageAndProcessInfo.getTasks().get(i).getProject());
            ivSelectList.add(ivSelectContent);

            tvMap.put(ivEditStage, tvStageName);
            eidtIconMap.put(i, ivEditStage);
            stageNameMap.put(ivEditStage, stageAndProcessInfo.getTasks().get(i));
            tvStageName.setText(stageAndProcessInfo.getTasks().get(i).getText());
            // Shows the stage period as start and end dates from the scheduler, after
            // DateUtils.getRemoveYearSprit has converted them.
            String endDate = DateUtils.getRemoveYearSprit(processUtils.getTaskEndDate(stageAndProcessInfo.getTasks().get(i)));
            String startDate = DateUtils.getRemoveYearSprit(processUtils.getTaskStartDate(stageAndProcessInfo.getTasks().get(i)));
            tvStagePeroid.setText(startDate + " - " + endDate);
            ivEditStage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showEditStageDialog(view);
                }
            });
            // Each process list starts hidden; only stage 0 is expanded further down.
            rvProcessList.setNestedScrollingEnabled(false);
            rvProcessList.setVisibility(View.GONE);
            rvProcessList.setLayoutManager(new LinearLayoutManager(this));
            rvProcessList.addItemDecoration(new CustomDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.shape_line_1px, 0));
            final ProcessAdapter processAdapter = new ProcessAdapter();
            rvProcessList.setAdapter(processAdapter);

            ivSelectContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles the stage and copies the new state to all its processes. Example: a
                    // stage with 3 processes goes from unselected to selected, so all 3 processes
                    // and the task join obList (4 entries); a second tap removes all 4.
                    if (stageMap.get(processAdapter).isSelected()) {
                        stageMap.get(processAdapter).setSelected(false);
                        ivSelectContent.setImageResource(R.mipmap.ic_unselected);
                        for (int j = 0; j < processAdapter.getData().size(); j++) {
                            processAdapter.getData().get(j).setCheck(false);
                            obList.remove(processAdapter.getData().get(j));
                        }
                        processAdapter.notifyDataSetChanged();
                        obList.remove(stageMap.get(processAdapter));

                    } else {
                        stageMap.get(processAdapter).setSelected(true);
                        ivSelectContent.setImageResource(R.mipmap.ic_selected);
                        for (int j = 0; j < processAdapter.getData().size(); j++) {
                            processAdapter.getData().get(j).setCheck(true);
                            if (stageMap.get(processAdapter).isSelected() && !obList.contains(processAdapter.getData().get(j))) {
                                obList.add(processAdapter.getData().get(j));
                            }
                        }
                        processAdapter.notifyDataSetChanged();
                        if (!obList.contains(stageMap.get(processAdapter))) {
                            obList.add(stageMap.get(processAdapter));
                        }
                    }
                    // The delete button is enabled only while something is selected.
                    if (obList.size() == 0) {
                        setBottomContent(getResources().getString(R.string.lot_delete), getResources().getColor(R.color.color_text_light), false);
                    } else {
                        setBottomContent(getResources().getString(R.string.lot_delete), getResources().getColor(R.color.color_to_be_planned), true);
                    }
                }
            });
            processAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // Only a tap on a process's check icon flips that process; other child clicks
                    // just recompute the stage state below.
                    if (view.getId() == R.id.iv_select_content) {
                        StageAndProcessInfo.TasksBean.ProjectBean projectBean = processAdapter.getData().get(position);
                        if (projectBean.isCheck()) {
                            projectBean.setCheck(false);
                            obList.remove(projectBean);
                        } else {
                            projectBean.setCheck(true);
                            if (!obList.contains(projectBean)) {
                                obList.add(projectBean);
                            }
                        }
                        processAdapter.notifyDataSetChanged();
                    }
                    // Recomputes the stage check from its processes. The loop stops at the first
                    // unchecked process and clears the stage; the stage stays selected and in
                    // obList only if all processes are checked. Example: with 3 processes,
                    // checking the third after the other two selects the stage, and unchecking any
                    // one deselects it. With no processes the loop does nothing.
                    for (int j = 0; j < processAdapter.getData().size(); j++) {
                        if (processAdapter.getData().get(j).isCheck()) {
                            stageMap.get(processAdapter).setSelected(true);
                            ivSelectContent.setImageResource(R.mipmap.ic_selected);
                            if (!obList.contains(stageMap.get(processAdapter))) {
                                obList.add(stageMap.get(processAdapter));
                            }
                        } else {
                            processAdapter.getData().get(j).setCheck(false);
                            stageMap.get(processAdapter).setSelected(false);
                            ivSelectContent.setImageResource(R.mipmap.ic_unselected);
                            obList.remove(stageMap.get(processAdapter));
                            break;
                        }
                    }
                    if (obList.size() == 0) {
                        setBottomContent(getResources().getString(R.string.lot_delete), getResources().getColor(R.color.color_text_light), false);
                    } else {
                        setBottomContent(getResources().getString(R.string.lot_delete), getResources().getColor(R.color.color_to_be_planned), true);
                    }
                }
            });
            processAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Process taps are ignored in edit mode so they only act through the check
                    // icons.
                    if (currentStatus == IS_EDIT) {
                        return;
                    }
                    // The stage that owns this adapter is used. If none matches, stage 0 is
                    // used.
                    int stagePosition = 0;
                    for (int j = 0; j < ManagerStageAndProcessActivity.this.stageAndProcessInfo.getTasks().size(); j++) {
                        if (stageMap.get(processAdapter) == ManagerStageAndProcessActivity.this.stageAndProcessInfo.getTasks().get(j)) {
                            stagePosition = j;
                        }
                    }
                    // Passes the whole plan plus the stage and process indices; onActivityResult
                    // uses the same two indices to find the process to update.
                    EditProcessActivity.startActivityForResult(ManagerStageAndProcessActivity.this, engineer_title, stagePosition, position, ManagerStageAndProcessActivity.this.stageAndProcessInfo);
                }
            });
            recyclerList.add(rvProcessList);
            llStageView.addView(stageView);
            stageMap.put(processAdapter, stageAndProcessInfo.getTasks().get(i));
            viewMap.put(stageAndProcessInfo.getTasks().get(i), stageView);
            rlSelectStage.setOnClickListener(itemClickListener);
            // The tag keeps the task id, while the view id is replaced by the stage index so
            // setArrowAndRlBg can tell stage 0 apart.
            rlSelectStage.setTag(stageAndProcessInfo.getTasks().get(i).getId());
            rlSelectStage.setId(i);
            recyclerViewHashMap.put(rlSelectStage, rvProcessList);
            arrowMap.put(rlSelectStage, ivArrowDown);
            rlMap.put(stageAndProcessInfo.getTasks().get(i).getId(), rlSelectStage);
            // Stage 0 starts expanded, with the up-arrow image and the half-rounded background.
            if (i == 0) {
                rlSelectStage.setBackground(getResources().getDrawable(R.drawable.shape_half_6dp));
                ivArrowDown.setImageResource(R.mipmap.ic_arrow_up);
                rvProcessList.setVisibility(View.VISIBLE);
            }
            processAdapter.setNewData(dataMap.get(stageAndProcessInfo.getTasks().get(i).getId()));
        }
    }

    @Override
    public void finish() {
        // Every call to finish, including the header back button, opens MainActivity with argument
        // 2; this method does not call super.finish().
        MainActivity.startActivity(this, 2);
    }

    private void initHeadView() {
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitle(engineer_title);
        headView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rightOneTextView = headView.getRightOneTextView();
        headView.setRightText(getResources().getString(R.string.edit), new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing can be toggled before the first load.
                if (stageAndProcessInfo == null) {
                    return;
                }
                if (currentStatus == NOT_EDIT) {
                    // Pull-to-refresh is disabled in edit mode, because a reload would rebuild the
                    // views under the current selection.
                    swipyContainer.setEnabled(false);
                    for (int i = 0; i < stageAndProcessInfo.getTasks().size(); i++) {
                        eidtIconMap.get(i).setVisibility(View.GONE);
                    }
                    rightOneTextView.setText(getResources().getString(R.string.cancel_edit));
                    for (int i = 0; i < stageAndProcessInfo.getTasks().size(); i++) {
                        ivSelectList.get(i).setVisibility(View.VISIBLE);
                        ((ProcessAdapter) recyclerList.get(i).getAdapter()).setEdit(true);
                        recyclerList.get(i).getAdapter().notifyDataSetChanged();
                        // Hiding the list first forces setArrowAndRlBg into its expand branch, so
                        // entering edit mode always leaves every stage list visible, with the
                        // half-rounded background and an arrow animation.
                        RelativeLayout rl = rlMap.get(stageAndProcessInfo.getTasks().get(i).getId());
                        recyclerViewHashMap.get(rl).setVisibility(View.GONE);
                        setArrowAndRlBg(rl);
                    }
                    if (obList.size() == 0) {
                        setBottomContent(getResources().getString(R.string.lot_delete), getResources().getColor(R.color.color_text_light), false);
                    } else {
                        setBottomContent(getResources().getString(R.string.lot_delete), getResources().getColor(R.color.color_to_be_planned), true);
                    }
                    currentStatus = IS_EDIT;
                } else {
                    // Leaving edit mode restores refresh and the pencil icons but keeps obList and
                    // the check states; entering edit mode again shows the same selection.
                    swipyContainer.setEnabled(true);
                    for (int i = 0; i < stageAndProcessInfo.getTasks().size(); i++) {
                        eidtIconMap.get(i).setVisibility(View.VISIBLE);
                    }
                    rightOneTextView.setText(getResources().getString(R.string.edit));
                    for (int i = 0; i < stageAndProcessInfo.getTasks().size(); i++) {
                        ivSelectList.get(i).setVisibility(View.GONE);
                        ((ProcessAdapter) recyclerList.get(i).getAdapter()).setEdit(false);
                        recyclerList.get(i).getAdapter().notifyDataSetChanged();
                    }
                    setBottomContent("发布", getResources().getColor(R.color.color_theme), true);
                    currentStatus = NOT_EDIT;
                }
            }
        });
    }

    /**
     * Sets the text and color and switches both enabled and clickable together.
     */
    private void setBottomContent(String content, int color, boolean enable) {
        wjConfirmProject.setTextAndColor(content, color);
        wjConfirmProject.setEnabled(enable);
        wjConfirmProject.setClickable(enable);
    }


    private void saveEngineer() {
        // With no loaded scheduler there is nothing to publish.
        if (processUtils == null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("engineer_id", engineer_id);
        // Dates and the JSON task and link lists come from the scheduler, so they include changes
        // made through removeItems and syncProject.
        params.put("plan_start_date", processUtils.getEarliestStartDate());
        params.put("plan_end_date", processUtils.getLatestEndDate());
        params.put("tasks", JsonConverter.toJsonString(processUtils.buildTaskInfos()));
        params.put("links", JsonConverter.toJsonString(processUtils.getLinks()));
        ProgressDialogUtil.showLoadingDialog(ManagerStageAndProcessActivity.this, R.string.loading);
        // The button is disabled while the request runs; onCompleted or onError enables it again.
        setBottomContent("发布", getResources().getColor(R.color.color_text_light), false);
        DecorationApiManager.getInstance(this).saveEngineerTemplate(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
                setBottomContent("发布", getResources().getColor(R.color.color_theme), true);
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                setBottomContent("发布", getResources().getColor(R.color.color_theme), true);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    // On success an OnAddBuildingSuccess event is posted on the default bus, and the project
                    // detail page opens.
                    EventBus.getDefault().post(new OnAddBuildingSuccess());
                    SmartBuildingProjectDetailActivity.startActivity(ManagerStageAndProcessActivity.this, engineer_id, "", engineer_title, "", 20, "", 0, "manager");
                } else if (Constants.RESPONSE_RELOGIN.equals(baseResponse.getCode())) {
                    LoginActivity.startActivityForceExit(ManagerStageAndProcessActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                    ToastRedirect.showToastAndGoHome(ManagerStageAndProcessActivity.this, baseResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                }
            }
        });
    }


    /**
     * One instance is shared by every header row and toggles the row that was tapped.
     */
    private class ItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            setArrowAndRlBg(view);
        }
    }

    private void setArrowAndRlBg(View view) {
        // Both lookups expect a header row registered in setData; the edit toggle passes rows from
        // rlMap, which are the same views.
        RecyclerView recyclerView = recyclerViewHashMap.get(view);
        ImageView imageView = arrowMap.get(view);
        if (recyclerView.getVisibility() == View.VISIBLE) {
            recyclerView.setVisibility(View.GONE);
            // Stage 0 starts expanded, showing the up-arrow image at rotation 0, so its rotation
            // directions are the reverse of the other stages'. Example: collapsing stage 0 turns
            // the arrow 0→180, while collapsing stage 2 after expanding it turns 180→360, back to
            // its first look.
            changeArrowState(imageView, view.getId() == 0 ? ArrowStatus.UP : ArrowStatus.DOWN);
            view.setBackground(getResources().getDrawable(R.drawable.shape_storke_6dp));
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            changeArrowState(imageView, view.getId() == 0 ? ArrowStatus.DOWN : ArrowStatus.UP);
            view.setBackground(getResources().getDrawable(R.drawable.shape_half_6dp));
        }
    }

    //展开或者关闭阶段
    private void changeArrowState(ImageView imageView, ArrowStatus upward) {
        // UP turns the icon from 0° to 180° and DOWN from 180° to 360°, each over 400 ms; 360°
        // looks the same as 0°, so the icon switches between two looks. Any other status does
        // nothing.
        if (upward == ArrowStatus.UP) {
            ObjectAnimator.ofFloat(imageView, View.ROTATION, 0.0f, 180.0f).setDuration(400).start();

        } else if (upward == ArrowStatus.DOWN) {
            ObjectAnimator.ofFloat(imageView, View.ROTATION, 180.0f, 360.0f).setDuration(400).start();
        }
    }

    /**
     * 编辑流程
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only requestCode 1 with RESULT_OK and non-null data is handled; missing index extras
        // default to 0.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            StageAndProcessInfo.TasksBean.ProjectBean p = (StageAndProcessInfo.TasksBean.ProjectBean) data.getSerializableExtra("project_bean");
            int stagePosition = data.getIntExtra("stage_pos", 0);
            int projectPos = data.getIntExtra("project_pos", 0);
            // The returned copy is applied through syncProject to the process at the same stage
            // and process indices that were passed when the editor was opened.
            StageAndProcessInfo.TasksBean.ProjectBean projectBean = stageAndProcessInfo.getTasks().get(stagePosition).getProject().get(projectPos);
            processUtils.syncProject(projectBean, p);
            // The link list is replaced by the one sent back, and then every view is rebuilt.
            List<StageAndProcessInfo.LinksBean> links = JsonConverter.parseListFromJsonString(data.getStringExtra("links"), StageAndProcessInfo.LinksBean.class);
            stageAndProcessInfo.setLinks(links);
            setData(stageAndProcessInfo);
        }
    }

    //修改阶段名称弹窗
    private void showEditStageDialog(final View v) {
        WJEditContentDialogFragment wjEditContentDialogFragment = new WJEditContentDialogFragment();
        wjEditContentDialogFragment.setEditTextCallBack(new TextCallback() {
            @Override
            public void backText(String text) {
                // v is the pencil icon that was tapped; it is the key for both the name label and
                // the task.
                tvMap.get(v).setText(text);
                // Renames the task object from stageAndProcessInfo in place, so a later publish
                // from the same scheduler carries the new name; its processes take the name too.
                stageNameMap.get(v).setText(text);
                for (StageAndProcessInfo.TasksBean.ProjectBean project : stageNameMap.get(v).getProject()) {
                    project.setStageName(text);
                }
            }
        });
        wjEditContentDialogFragment.show(getSupportFragmentManager(), "edit");
    }
}
