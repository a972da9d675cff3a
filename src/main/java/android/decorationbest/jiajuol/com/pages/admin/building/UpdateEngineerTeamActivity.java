/*
 * Lets the user choose the members of a project's engineering team from a paged employee list,
 * then submits the choice. startActivity packs the project id, the current team ids, a list of ids
 * that cannot be toggled, and a job value into the intent. initParams reads them back and builds
 * the shared request params. fetchData loads pages into the adapter, and item clicks change the
 * adapter's selection. The "submit" button sends the selected ids through updateEngineerTeam, and
 * updateOberver handles the reply. The page number in params, isDateChanged and lastPos are shared
 * between the click handler and the fetch callbacks.
 */
package android.decorationbest.jiajuol.com.pages.admin.building;

import android.app.Activity;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseListResponseData;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.EmployeerBean;
import android.decorationbest.jiajuol.com.callback.OnUpdateBuildingTeamSuccess;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.adapter.UpdateEngineerTeamAdapter;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

/**
 * 工程团队
 */

public class UpdateEngineerTeamActivity extends AppBaseActivity {
    private SwipyRefreshLayout swipyContainer;
    private RecyclerView rvEmployeeReceive;
    private UpdateEngineerTeamAdapter employeeAdapter;
    private String job;
    private HeadView mHeadView;
    private View tvTipText;
    /**
     * Ids already on the team. They are handed to the adapter as the initial selection.
     */
    private ArrayList<String> engineerTeamIds = new ArrayList<>();
    /**
     * Ids passed as "kernel_employs". A click on any of these is ignored, so their selection state
     * never changes here.
     */
    private ArrayList<String> kernel_employs;
    private String engineerId;
    private RequestParams params;
    private EmptyView emptyView;
    /**
     * Set only by a user click. The fetch callbacks use it so the submit button stays off until
     * the user has changed something.
     */
    private boolean isDateChanged;
    /**
     * Position of the previous click. Its item's id is passed to setSelected together with the
     * newly clicked id.
     */
    private int lastPos = 0;

    private TextView rightTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(R.color.color_theme_white, R.color.color_black);
        setContentView(R.layout.activity_update_engineer_team);
        initParams();
        initView();
    }

    private void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // The engineer id travels under the "projectId" key. Both keys must match what
            // startActivity writes.
            engineerId = intent.getStringExtra("projectId");
            ArrayList<String> teamIds = intent.getStringArrayListExtra("engineer_team_ids");
            if (teamIds != null) {
                engineerTeamIds.addAll(teamIds);
            }
            kernel_employs = intent.getStringArrayListExtra("kernel_employs");
            job = intent.getStringExtra("job");
        }
        // Base params reused by every fetch. fetchData rewrites only "page", which starts at "1".
        params = new RequestParams();
        params.put("page", "1");
        params.put("page_size", "0");
        params.put("type", "team");
        params.put("engineer_id", engineerId);
    }

    @Override
    public String getPageId() {
        return "page_manage_member";
    }

    public static void startActivity(Activity activity, String engineerId, String type, ArrayList<String> engineerTeamIds, ArrayList<String> kernel_employs) {
        Intent intent = new Intent(activity, UpdateEngineerTeamActivity.class);
        intent.putExtra("engineer_team_ids", engineerTeamIds);
        intent.putExtra("kernel_employs", kernel_employs);
        intent.putExtra("job", type);
        intent.putExtra("projectId", engineerId);
        activity.startActivity(intent);
    }

    protected void initView() {
        initHead();
        tvTipText = findViewById(R.id.tv_tip_text);

        swipyContainer = (SwipyRefreshLayout) findViewById(R.id.swipy_container);
        swipyContainer.setColorSchemeResources(R.color.color_theme,
                R.color.gray_mine_rank_index_tip);
        swipyContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                fetchData(direction);
            }
        });

        rvEmployeeReceive = (RecyclerView) findViewById(R.id.rv_engineer_team);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        rvEmployeeReceive.setLayoutManager(layoutManager);
        employeeAdapter = new UpdateEngineerTeamAdapter();
        employeeAdapter.setSelectedIds(engineerTeamIds);
        employeeAdapter.setUnSelected(kernel_employs);
        rvEmployeeReceive.setAdapter(employeeAdapter);
        employeeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clicks on protected ids are dropped. The first argument to setSelected is true
                // whenever job is anything other than "0". After the change, the submit button is
                // turned on only if at least one id is selected.
                if (!kernel_employs.contains(employeeAdapter.getItem(position).getId())) {
                    employeeAdapter.setSelected(!job.equals("0"), employeeAdapter.getItem(lastPos).getId(), employeeAdapter.getItem(position).getId());
                    isDateChanged = true;
                    if (employeeAdapter.getSelectedIds().size() > 0) {
                        mHeadView.setRightTextStatue(true);
                    } else {
                        mHeadView.setRightTextStatue(false);
                    }
                }
                // Updated even when the click was ignored, so the next setSelected call receives
                // this item's id as the previous one.
                lastPos = position;
            }
        });
        emptyView = new EmptyView(getApplicationContext());
        employeeAdapter.setEmptyView(emptyView);
        // The first load runs 500 ms after setup, as a pull-down refresh, so page 1 replaces any
        // list data.
        swipyContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchData(SwipyRefreshLayoutDirection.TOP);
            }
        }, 500);
    }

    private void initHead() {
        JLog.v(TAG, "initHead");
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(R.color.color_theme_white);
        mHeadView.setTitle("管理成员");
        mHeadView.setTitleColor(R.color.color_text_deep);
        // Submit starts disabled. It is enabled only by a click that leaves at least one id
        // selected, or by a fetch callback once isDateChanged is set.
        mHeadView.setRightTextStatue(false);
        mHeadView.setRightText("提交", new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                updateEngineerTeam();
            }
        });
        mHeadView.setRightTwoBtnGone();
        mHeadView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Sends the adapter's current selection as one comma-joined string, e.g. ids "3" and "7"
     * become "3,7". The job value from the intent goes along with it.
     */
    private void updateEngineerTeam() {
        ArrayList<String> selectedIds = employeeAdapter.getSelectedIds();
        RequestParams params = new RequestParams();
        params.put("engineer_id", engineerId);
        params.put("admin_user_ids", TextUtils.join(",", selectedIds));
        params.put("job", job);
        DecorationApiManager.getInstance(getApplicationContext()).updateEngineerTeam(params, updateOberver);
    }

    /**
     * Handles the submit reply. Completion and errors both dismiss the loading dialog, and errors
     * also show a network toast.
     */
    private Observer<BaseResponse> updateOberver = new Observer<BaseResponse>() {
        @Override
        public void onCompleted() {
            ProgressDialogUtil.dismissLoadingDialog();
        }

        @Override
        public void onError(Throwable e) {
            ProgressDialogUtil.dismissLoadingDialog();
            ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
        }

        @Override
        public void onNext(BaseResponse baseResponse) {
            // On 1000, subscribers get an OnUpdateBuildingTeamSuccess event and this screen closes. On 1005 the
            // message is shown and the user is sent home. Any other code only shows the
            // description.
            if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                ToastView.showAutoDismiss(getApplicationContext(), "保存成功");
                EventBus.getDefault().post(new OnUpdateBuildingTeamSuccess());
                finish();
            } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())){
                ToastRedirect.showToastAndGoHome(UpdateEngineerTeamActivity.this, baseResponse.getDescription());
            } else {
                ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
            }
        }
    };

    /**
     * A TOP pull resets to page 1. Any other direction asks for the next page by incrementing the
     * stored page, e.g. "2" becomes "3". The failure paths below decrement it again.
     */
    private void fetchData(final SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!swipyContainer.isRefreshing()) {
                swipyContainer.setRefreshing(true);
            }
            params.put("page", "1");
        } else {
            int page = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(page + 1));
        }
        DecorationApiManager.getInstance(getApplicationContext()).fetchEmployeesAlt(params, new Observer<BaseResponse<BaseListResponseData<EmployeerBean>>>() {
            @Override
            public void onCompleted() {
                swipyContainer.setRefreshing(false);
                // Submit is on only if the user has changed the selection and it is not empty,
                // whatever data arrived.
                if (employeeAdapter.getSelectedIds().size() > 0 && isDateChanged) {
                    mHeadView.setRightTextStatue(true);
                } else {
                    mHeadView.setRightTextStatue(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                swipyContainer.setRefreshing(false);
                // Undoes the increment for a failed next-page load, so the next pull-up asks for
                // the same page again.
                if (direction != SwipyRefreshLayoutDirection.TOP) {
                    params.put("page", String.valueOf(Integer.parseInt(params.get("page")) - 1));
                }
                if (employeeAdapter.getSelectedIds().size() > 0 && isDateChanged) {
                    mHeadView.setRightTextStatue(true);
                } else {
                    mHeadView.setRightTextStatue(false);
                }
                emptyView.setEmptyViewImageResource(R.mipmap.icon_net_error_view);
                emptyView.setEmptyViewSubTitle("无法联接到网络\n请检查网络设置");
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                tvTipText.setVisibility(View.GONE);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<EmployeerBean>> baseResponse) {
                // Same rollback for a non-OK reply to a next-page load, e.g. "3" goes back to "2".
                if (!Constants.RESPONSE_OK.equals(baseResponse.getCode()) && direction != SwipyRefreshLayoutDirection.TOP) {
                    params.put("page", String.valueOf(Integer.parseInt(params.get("page")) - 1));
                }
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    int total = baseResponse.getData().getTotal();
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        employeeAdapter.setNewData(baseResponse.getData().getList());
                        rvEmployeeReceive.scrollToPosition(0);
                    } else {
                        employeeAdapter.addData(baseResponse.getData().getList());
                        employeeAdapter.loadMoreComplete();
                    }
                    // With all rows loaded, only pull-down stays enabled. For example, a total of
                    // 30 with 20 loaded allows both directions so the next page can be pulled up.
                    if (employeeAdapter.getData().size() == total) {
                        swipyContainer.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        swipyContainer.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                    // An OK reply with no rows at all shows the "no employees" empty state and
                    // keeps the tip hidden.
                    if (employeeAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle("您尚未添加员工信息哦~\n添加员工信息，可让管理更轻松。");
                        tvTipText.setVisibility(View.GONE);
                        return;
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(UpdateEngineerTeamActivity.this);
                    return;
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                    ToastRedirect.showToastAndGoHome(UpdateEngineerTeamActivity.this, baseResponse.getDescription());
                    return;
                } else if (employeeAdapter.getData().size() == 0) {
                    emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                    emptyView.setEmptyViewSubTitle(baseResponse.getDescription());
                    tvTipText.setVisibility(View.GONE);
                    return;
                }
                // Reached only when the list holds rows, either after an OK reply or after a
                // failure with rows already loaded.
                tvTipText.setVisibility(View.VISIBLE);

            }
        });

    }
}
