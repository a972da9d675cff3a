/*
 * Lets the user pick one process item from an engineer's plan and hands it back to the launching
 * Activity. The static launcher passes an engineer id and an optional preselected process id. On
 * create and on each pull-to-refresh, getEngineerPlan fetches the stages, keeps the full list and
 * builds a deep-copied list without status 4 and 5 items. setEngineerPlanData then inflates one
 * section per stage, each with its own adapter stored by stage index, showing the filtered items
 * at first. The header's right button swaps every adapter between the full and filtered lists, and
 * tapping an item sets the result and finishes.
 */
package android.decorationbest.jiajuol.com.pages.smart2building;

import android.app.Activity;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseListBuildingSitesResponseData;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.EngineerPlanInfo;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.adapter.SelectProcessAdapter;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import rx.Observer;

public class SelectProcessActivity extends AppBaseActivity {
    /**
     * Request code used by the static launcher; the result reaches the launching Activity under
     * this code.
     */
    public static final int REQUEST_CODE=1;

    /**
     * Both are read from the launching Intent in initParam; a non-empty process_id must parse as
     * an integer, because setEngineerPlanData calls Integer.valueOf on it.
     */
    private String engineerId, process_id;
    private HeadView headView;
    private SwipyRefreshLayout swipeContainer;
    private LinearLayout llAllProcessContainer;

    /**
     * Full stage list from the last successful response; the show-all toggle reads it by the same
     * stage indices as notFinishEngineerPlans.
     */
    private List<EngineerPlanInfo> allEngineerPlans;
    /**
     * Separate copy of allEngineerPlans with status 4 and 5 items removed; the sections show it by
     * default and item clicks clear checks in it.
     */
    private List<EngineerPlanInfo> notFinishEngineerPlans;

    //按阶段下标保存每个阶段对应的项目adapter
    private LinkedHashMap<Integer, SelectProcessAdapter> adaperMap = new LinkedHashMap<>();

    /**
     * Maps each section's adapter to its stage entry from the filtered list, so a click handler
     * can return the stage id of its own section.
     */
    private LinkedHashMap<BaseQuickAdapter, EngineerPlanInfo> stageId = new LinkedHashMap<>();

    /**
     * True while sections show allEngineerPlans; each rebuild resets it because new sections start
     * with the filtered lists.
     */
    private boolean isShowAll=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_process);
        setStatusBar(R.color.color_theme_white, R.color.color_black);
        // initParam must run before initView, since the first fetch queued there sends engineerId.
        initParam();
        initView();
    }

    private void initParam(){
        Intent intent = getIntent();
        if(intent!=null){
            engineerId = intent.getStringExtra("engineer_id");
            process_id = intent.getStringExtra("process_id");
        }
    }

    private void initView(){
        initHeadView();
        swipeContainer = (SwipyRefreshLayout)findViewById(R.id.swipy_container);
        swipeContainer.setColorSchemeResources(R.color.color_theme, R.color.gray_mine_rank_index_tip);
        swipeContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                getEngineerPlan();
            }
        });
        // Runs the first load after the view is laid out rather than directly inside onCreate.
        swipeContainer.post(new Runnable() {
            @Override
            public void run() {
                getEngineerPlan();
            }
        });

        llAllProcessContainer = (LinearLayout) findViewById(R.id.ll_all_process_container);
    }

    private void initHeadView() {
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitle(getResources().getString(R.string.select_process));
        headView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Captured so the click handler can relabel the button; setEngineerPlanData resets the
        // same view's text.
        TextView rightOneTextView=headView.getRightOneTextView();
        headView.setRightText(getResources().getString(R.string.show_all_process), new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps until a load has produced both lists.
                if(allEngineerPlans==null || notFinishEngineerPlans==null){
                    return;
                }
                if(isShowAll){
                    isShowAll=false;
                    rightOneTextView.setText(getResources().getString(R.string.show_all_process));
                    // adaperMap keys are stage indices 0 to n-1, and the copy has as many stages
                    // as the full list because only project lists are filtered, so index i picks
                    // the same stage in either list.
                    for (int i = 0; i < notFinishEngineerPlans.size(); i++) {
                        adaperMap.get(i).setNewData(notFinishEngineerPlans.get(i).getProject_list());
                        adaperMap.get(i).notifyDataSetChanged();
                    }
                }else{
                    isShowAll=true;
                    rightOneTextView.setText(getResources().getString(R.string.hide_finish_process));
                    for (int i = 0; i < allEngineerPlans.size(); i++) {
                        adaperMap.get(i).setNewData(allEngineerPlans.get(i).getProject_list());
                        adaperMap.get(i).notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * 获取工程所有的项目
     */
    private void getEngineerPlan() {
        RequestParams params = new RequestParams();
        params.put("engineer_id", engineerId);
        // Set here for both the refresh gesture and the first load; onCompleted or onError hides
        // it.
        swipeContainer.setRefreshing(true);
        DecorationApiManager.getInstance(this).fetchEngineerPlans(params, new Observer<BaseResponse<BaseListBuildingSitesResponseData<EngineerPlanInfo>>>() {
            @Override
            public void onCompleted() {
                swipeContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                swipeContainer.setRefreshing(false);
                ToastView.showNetWorkExceptionAutoDissmiss(SelectProcessActivity.this, e);
            }

            @Override
            public void onNext(BaseResponse<BaseListBuildingSitesResponseData<EngineerPlanInfo>> baseLauchResponse) {
                if (Constants.RESPONSE_OK.equals(baseLauchResponse.getCode())) {
                    allEngineerPlans = baseLauchResponse.getData().getList();
                    try {
                        // Serializing and reading back gives project lists separate from
                        // allEngineerPlans, so the removals below leave the full list intact for
                        // the toggle.
                        notFinishEngineerPlans=deepCopy(allEngineerPlans);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //移除状态为4和5的项目，只保留未完成的
                    for (int i = 0; i < notFinishEngineerPlans.size(); i++) {
                        // Example: a stage whose items have status 1, 4, 5, 2 keeps only 1 and 2
                        // here, while the full list still holds all four.
                        List<EngineerPlanInfo.ProjectListBean> currpProjectList=notFinishEngineerPlans.get(i).getProject_list();
                        Iterator<EngineerPlanInfo.ProjectListBean> it = currpProjectList.iterator();
                        while(it.hasNext()){
                            EngineerPlanInfo.ProjectListBean x = it.next();
                            if(x.getProject_status()==4){
                                it.remove();
                            }
                        }

                        Iterator<EngineerPlanInfo.ProjectListBean> it1 = currpProjectList.iterator();
                        while(it1.hasNext()){
                            EngineerPlanInfo.ProjectListBean x = it1.next();
                            if(x.getProject_status()==5){
                                it1.remove();
                            }
                        }
                    }
                    // The response object is reused to carry the filtered list; total becomes the
                    // stage count, which setEngineerPlanData uses as its loop bound.
                    BaseListBuildingSitesResponseData buildingSitesResponseData=baseLauchResponse.getData();
                    buildingSitesResponseData.setList(notFinishEngineerPlans);
                    buildingSitesResponseData.setTotal(notFinishEngineerPlans.size());
                    setEngineerPlanData(buildingSitesResponseData);
                } else if(baseLauchResponse.getCode().equals(Constants.RESPONSE_RELOGIN)){
                    ToastView.showAutoDismiss(getApplicationContext().getApplicationContext(), baseLauchResponse.getDescription());
                    LoginActivity.startActivityForceExit(getApplicationContext());
                }else if(Constants.RESPONSE_NO_PERMISSIONS.equals(baseLauchResponse.getCode())){
                    ToastRedirect.showToastAndGoHome(getApplicationContext(), baseLauchResponse.getDescription());
                }
                else{
                    ProgressDialogUtil.dismissLoadingDialog();
                    ToastView.showAutoDismiss(getApplicationContext(), baseLauchResponse.getDescription());
                }
            }
        });
    }

    /**
     * 设置工程计划的数据
     *
     * @param engineerPlanInfoBaseListBuildingSitesResponseData 各阶段及其项目列表
     */
    private void setEngineerPlanData(final BaseListBuildingSitesResponseData<EngineerPlanInfo> engineerPlanInfoBaseListBuildingSitesResponseData) {
        // Clearing old views, both maps and the toggle state first lets a refresh rebuild every
        // section without stacking duplicates.
        llAllProcessContainer.removeAllViews();
        adaperMap.clear();
        stageId.clear();
        isShowAll=false;
        headView.getRightOneTextView().setText(getResources().getString(R.string.show_all_process));
        // Stage i of the filtered list and allEngineerPlans.get(i) are the same stage, so the
        // preselected id is checked in both and stays shown after toggling.
        for (int i = 0; i < engineerPlanInfoBaseListBuildingSitesResponseData.getTotal(); i++) {
            for (int j = 0; j < engineerPlanInfoBaseListBuildingSitesResponseData.getList().get(i).getProject_list().size(); j++) {
                if(!TextUtils.isEmpty(process_id) && Integer.valueOf(process_id)==(
                        engineerPlanInfoBaseListBuildingSitesResponseData.getList().get(i).getProject_list().get(j).getId())){
                    engineerPlanInfoBaseListBuildingSitesResponseData.getList().get(i).getProject_list().get(j).setChecked(true);
                }
            }
            for (EngineerPlanInfo.ProjectListBean project : allEngineerPlans.get(i).getProject_list()) {
                if(!TextUtils.isEmpty(process_id) && Integer.valueOf(process_id)==(project.getId())){
                    project.setChecked(true);
                }
            }

            // One inflated section per stage: a title plus a list with nested scrolling off, added
            // to the outer container.
            View item = LayoutInflater.from(this).inflate(R.layout.item_select_process, null);
            TextView tvStageName = (TextView) item.findViewById(R.id.tv_stage_name);
            RecyclerView rvProcessList = (RecyclerView) item.findViewById(R.id.rv_process_list);
            rvProcessList.setNestedScrollingEnabled(false);
            rvProcessList.setLayoutManager(new LinearLayoutManager(this));
            final SelectProcessAdapter selectProcessAdapter = new SelectProcessAdapter();
            rvProcessList.setAdapter(selectProcessAdapter);
            adaperMap.put(i, selectProcessAdapter);
            stageId.put(selectProcessAdapter,engineerPlanInfoBaseListBuildingSitesResponseData.getList().get(i));
            tvStageName.setText(engineerPlanInfoBaseListBuildingSitesResponseData.getList().get(i).getStage_name());
            selectProcessAdapter.setNewData(engineerPlanInfoBaseListBuildingSitesResponseData.getList().get(i).getProject_list());
            // Clears checks on every item in the filtered lists, checks the tapped item in
            // whichever list this adapter holds, refreshes all sections, then returns the item id,
            // its stage id and its name as strings with RESULT_OK and closes.
            selectProcessAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    for (int i = 0; i < engineerPlanInfoBaseListBuildingSitesResponseData.getTotal(); i++) {
                        for (int j = 0; j < engineerPlanInfoBaseListBuildingSitesResponseData.getList().get(i).getProject_list().size(); j++) {
                            engineerPlanInfoBaseListBuildingSitesResponseData.getList().get(i).getProject_list().get(j).setChecked(false);
                        }
                    }
                    selectProcessAdapter.getData().get(position).setChecked(true);
                    for (int i = 0; i < engineerPlanInfoBaseListBuildingSitesResponseData.getTotal(); i++) {
                        adaperMap.get(i).notifyDataSetChanged();
                    }
                    Intent intent = new Intent();
                    intent.putExtra("process_id", "" + selectProcessAdapter.getData().get(position).getId());
                    // The lookup uses this section's adapter, so the stage id is that of the stage
                    // the tapped item belongs to.
                    intent.putExtra("stage_id",""+ stageId.get(selectProcessAdapter).getId());
                    intent.putExtra("process_name", selectProcessAdapter.getData().get(position).getName());
                    setResult(RESULT_OK,intent);
                    finish();
                }
            });
            llAllProcessContainer.addView(item);
        }
    }


    /**
     * Launches the picker for the given engineer; a null or empty process_id starts with nothing
     * checked.
     */
    public static void startActivityForResult(Activity activity, String engineer_id,String process_id){
        Intent intent = new Intent(activity, SelectProcessActivity.class);
        intent.putExtra("engineer_id", engineer_id);
        intent.putExtra("process_id", process_id);
        activity.startActivityForResult(intent,REQUEST_CODE);
    }


    /**
     * Copies by Java serialization, so it throws if any element cannot be serialized; the caller
     * in onNext catches and prints that.
     */
    public List<EngineerPlanInfo> deepCopy(List<EngineerPlanInfo> src) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(byteOut);
        out.writeObject(src);
        ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
        ObjectInputStream in = new ObjectInputStream(byteIn);
        List<EngineerPlanInfo> dest = (List<EngineerPlanInfo>) in.readObject();
        return dest;
    }

    @Override
    public String getPageId() {
        return null;
    }
}
