/*
 * Lets the user pick an employee who will take over a clue, then transfers the clue to them.
 * startActivityForResult passes in the clue's id and name. initParams builds one shared set of
 * paging parameters, and fetchData and its callbacks read and change the page value in it.
 * initView sets up the list with pull-to-refresh and starts the first load after a delay. Tapping
 * an employee row opens a confirmation dialog and then calls updateClueUser, with transformOberver
 * handling the reply; on success it returns RESULT_OK to the caller and closes the page.
 */
package android.decorationbest.jiajuol.com.pages.clue.follow;

import android.app.Activity;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseListResponseData;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.EmployeerBean;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.adapter.ClueReceiveEmployeeAdapter;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.AlertDialogUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import rx.Observer;

public class TransformClueToOtherActivity extends AppBaseActivity {

    private HeadView mHeadView;
    private RecyclerView rvEmployeeReceive;
    private SwipyRefreshLayout swipyContainer;
    /**
     * Paging state shared across loads: fetchData advances or resets "page", and its callbacks
     * roll it back when a next-page request fails.
     */
    private RequestParams params;
    private String fromClueId;
    private String fromClueName;
    private ClueReceiveEmployeeAdapter employeeAdapter;
    private EmptyView emptyView;

    /**
     * Request code for the transfer screen; the calling activity has to compare against this value
     * in onActivityResult to see the RESULT_OK set after a successful transfer.
     */
    private static final int START_TRANSFORM_CLUE_ID = 0x115;

    /**
     * 线索转移请求的回调
     */
    private Observer<BaseResponse> transformOberver = new Observer<BaseResponse>() {
        @Override
        public void onCompleted() {
            // onNext never dismisses the loading dialog, so on success it is closed here, since an
            // rx Observer gets onCompleted after onNext.
            ProgressDialogUtil.dismissLoadingDialog();
        }

        @Override
        public void onError(Throwable e) {
            ProgressDialogUtil.dismissLoadingDialog();
            ToastView.showNetWorkExceptionAutoDissmiss(TransformClueToOtherActivity.this.getApplicationContext(), e);
        }

        @Override
        public void onNext(BaseResponse baseResponse) {
            // The server's description is shown for every code. Success sets RESULT_OK with an
            // empty intent and closes the page, the no-permission code redirects home, and any
            // other code leaves the page open.
            ToastView.showAutoDismiss(TransformClueToOtherActivity.this.getApplicationContext(), baseResponse.getDescription());
            if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                ToastRedirect.showToastAndGoHome(TransformClueToOtherActivity.this, baseResponse.getDescription());
            }
        }
    };


    @Override
    public String getPageId() {
        return "page_clue_transfer";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(R.color.color_theme_white, R.color.color_black);
        setContentView(R.layout.activity_transform_clue_to_other);

        // initParams has to run before initView, because initView schedules fetchData, and
        // fetchData reads and changes params.
        initParams();
        initView();
    }

    /**
     * 初始化顶部的Head
     */
    private void initHead() {
        JLog.v(TAG, "initHead");
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(R.color.color_theme_white);
        mHeadView.setTitle(getResources().getString(R.string.txt_move_clue));
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
        mHeadView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initParams() {
        Intent intent = getIntent();
        // If the extras are absent, fromClueId and fromClueName stay null, and they are used that
        // way in the confirm text and the transfer request.
        if (intent != null) {
            fromClueId = intent.getStringExtra("clue_from_id");
            fromClueName = intent.getStringExtra("clue_from_name");
        }
        params = new RequestParams();
        params.put("page", "1");
        // Each request asks for 24 employees; the "page" value is the only parameter fetchData
        // changes.
        params.put("page_size", "24");
        params.put("type", "crm");
    }

    public static void startActivityForResult(Activity activity, String fromClueId, String fromClueName) {
        Intent intent = new Intent(activity, TransformClueToOtherActivity.class);
        intent.putExtra("clue_from_id", fromClueId);
        intent.putExtra("clue_from_name", fromClueName);
        activity.startActivityForResult(intent, START_TRANSFORM_CLUE_ID);
    }

    protected void initView() {
        initHead();
        swipyContainer = (SwipyRefreshLayout) findViewById(R.id.swipy_container);
        swipyContainer.setColorSchemeResources(R.color.color_theme, R.color.gray_mine_rank_index_tip);
        swipyContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                fetchData(direction);
            }
        });
        rvEmployeeReceive = (RecyclerView) findViewById(R.id.rv_employee_will_receive);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getApplicationContext());
        rvEmployeeReceive.setLayoutManager(linearLayoutManager);
        employeeAdapter = new ClueReceiveEmployeeAdapter();
        rvEmployeeReceive.setAdapter(employeeAdapter);
        employeeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // Only taps on the row container view start a transfer; clicks on other child
                // views are ignored.
                if (view.getId() == R.id.cl_employeer_container) {
                    // The string resource is filled with the clue name first and the chosen
                    // employee's nickname second.
                    String content = String.format(getString(R.string.text_move_clue), fromClueName, employeeAdapter.getData().get(position).getNickname());
                    new AlertDialogUtil.AlertDialogBuilder().setContent(content)
                            .setLeftBtnStr("取消")
                            .setRightBtnStr("确定")
                            .showAlertDialog(TransformClueToOtherActivity.this, new AlertDialogUtil.OnClickListener() {
                                @Override
                                public void onLeftButtonClickListener() {
                                }

                                @Override
                                public void onRightButtonClickListener() {
                                    ProgressDialogUtil.showLoadingDialog(TransformClueToOtherActivity.this, R.string.clue_transforming);
                                    // A new local params object is used so the transfer request
                                    // does not change the paging parameters held in the field.
                                    RequestParams params = new RequestParams();
                                    // The position captured at tap time is looked up again only
                                    // when the user confirms, so the employee is read from the
                                    // adapter's data at that moment.
                                    params.put("user_id", employeeAdapter.getData().get(position).getId());
                                    params.put("clue_id", fromClueId);
                                    DecorationApiManager.getInstance(TransformClueToOtherActivity.this.getApplicationContext()).updateClueUser(params, transformOberver);
                                }
                            });
                }
            }
        });
        emptyView = new EmptyView(getApplicationContext());
        employeeAdapter.setEmptyView(emptyView);
        // The first load is delayed by 500 ms. It runs as a TOP refresh, which switches on the
        // refresh indicator and resets the page to 1.
        swipyContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchData(SwipyRefreshLayoutDirection.TOP);
            }
        }, 500);
    }

    /**
     * TOP reloads from page 1. Any other direction asks for the next page by adding 1 to the
     * stored value, so "2" becomes "3". The page is advanced before the request is sent and is
     * moved back if the request fails.
     */
    private void fetchData(final SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            // Skips setRefreshing when a pull gesture has already started the indicator.
            if (!swipyContainer.isRefreshing()) {
                swipyContainer.setRefreshing(true);
            }
            params.put("page", "1");
        } else {
            int cureentPage = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(cureentPage + 1));
        }
        DecorationApiManager.getInstance(getApplicationContext()).fetchEmployees(params, new Observer<BaseResponse<BaseListResponseData<EmployeerBean>>>() {
            @Override
            public void onCompleted() {
                swipyContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                swipyContainer.setRefreshing(false);
                // A pull-down failure leaves "page" at 1, so only a next-page request has a page
                // value to undo here.
                if (direction != SwipyRefreshLayoutDirection.TOP) {
                    params.put("page", String.valueOf(Integer.parseInt(params.get("page")) - 1));
                }
                // The empty view is switched to its network-error content, which is seen only
                // while the list has no rows.
                emptyView.setEmptyViewImageResource(R.mipmap.icon_net_error_view);
                emptyView.setEmptyViewSubTitle("无法联接到网络\n请检查网络设置");
                ToastView.showNetWorkExceptionAutoDissmiss(TransformClueToOtherActivity.this.getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<EmployeerBean>> baseResponse) {
                // A response whose code is not OK counts as a failure too, so a next-page advance
                // is undone here as well as in onError.
                if (!Constants.RESPONSE_OK.equals(baseResponse.getCode()) && direction != SwipyRefreshLayoutDirection.TOP) {
                    params.put("page", String.valueOf(Integer.parseInt(params.get("page")) - 1));
                }
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    int total = baseResponse.getData().getTotal();
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        // A pull-down replaces the whole list and scrolls to the top; a next-page
                        // load appends its rows after the existing ones.
                        employeeAdapter.setNewData(baseResponse.getData().getList());
                        rvEmployeeReceive.scrollToPosition(0);
                    } else {
                        employeeAdapter.addData(baseResponse.getData().getList());
                        employeeAdapter.loadMoreComplete();
                    }
                    // Loading from the bottom stays on until the loaded count equals the server
                    // total. For example, with a total of 30 and 24 per page, the first load
                    // leaves 24 rows (BOTH), and the second brings it to 30, leaving only TOP.
                    if (employeeAdapter.getData().size() == total) {
                        swipyContainer.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        swipyContainer.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                    // An OK response with no employees at all switches the empty view to its "no
                    // employees" content.
                    if (employeeAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle("当前暂无可选员工~\n请在帐号管理模块添加新员工。");
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(baseResponse.getCode())) {
                    //登录失效
                    ToastView.showAutoDismiss(TransformClueToOtherActivity.this.getApplicationContext(), baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(TransformClueToOtherActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                    ToastRedirect.showToastAndGoHome(TransformClueToOtherActivity.this, baseResponse.getDescription());
                } else {
                    // For any other failure code, the server description replaces the empty view
                    // text only when no rows are loaded, so rows already in the list stay visible.
                    if (employeeAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle(baseResponse.getDescription());
                    }
                }
            }
        });
    }
}
