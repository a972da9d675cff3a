/*
 * Shows the employee accounts in a pull-to-refresh list, with a footer giving the total count and
 * entry points to add, call or edit employees. All loading goes through fetchData, which sets the
 * page in the shared RequestParams and calls the employee-list API. A successful response fills
 * the adapter, the total footer and the empty view, while re-login and no-permission codes
 * redirect. The first fetch is posted 500 ms after the views are built, and add or update events
 * received over EventBus trigger a fresh top refresh while the activity is registered, from
 * onCreate until onDestroy.
 */
package android.decorationbest.jiajuol.com.pages.admin.employee;

import android.content.Context;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseListResponseData;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.EmployeerBean;
import android.decorationbest.jiajuol.com.callback.UpdateEmployeeEvent;
import android.decorationbest.jiajuol.com.callback.OnAddEmployeeSuccess;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.adapter.ManageEmployeeAdapter;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.pages.mine.settings.UserInfoActivity;
import android.decorationbest.jiajuol.com.pages.views.SelectGroupForAddEmployeeDialogFragment;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.LoginUtil;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.AppUtils;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

/**
 * 员工列表: 分两种角色, 包括 员工/管理员
 */


public class NewManagerEmployeeActivity extends AppBaseActivity {

    private HeadView headView;
    private SwipyRefreshLayout swipyContainer;
    private RecyclerView rvEmployees;
    /**
     * Shared request parameters, created in initParams; fetchData reads and overwrites the page
     * value in place.
     */
    private RequestParams params;
    private ManageEmployeeAdapter employeeAdapter;
    private EmptyView emptyView;
    private TextView tvNumberTotal;
    private LinearLayout llListFoot;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, NewManagerEmployeeActivity.class));
    }

    @Override
    public String getPageId() {
        return "page_account_manage_list";
    }

    /**
     * Both subscriber methods reload from page 1 whenever their event arrives.
     */
    @Subscribe
    public void onAddEmployeeSuccess(OnAddEmployeeSuccess onAddEmployeeSuccess) {
        fetchData(SwipyRefreshLayoutDirection.TOP);
    }

    @Subscribe
    public void onUpdataUser(UpdateEmployeeEvent updateEmployeeEvent) {
        fetchData(SwipyRefreshLayoutDirection.TOP);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(R.color.color_theme_white, R.color.color_black);
        setContentView(R.layout.activity_new_manager_employee);
        // Pairs with unregister in onDestroy; EventBus requires a registered class to have
        // @Subscribe methods, which the two handlers above provide.
        EventBus.getDefault().register(this);
        // initParams must run before initView, because initView schedules fetchData, which reads
        // params.
        initParams();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // init
    private void initParams() {
        params = new RequestParams();
        params.put("page", "1");
        params.put("page_size", "0");
    }

    private void initHeadView() {
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitle("帐号管理");
        headView.setTitleColor(R.color.color_text_deep);
        headView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initView() {
        initHeadView();

        // The add button opens a role picker, and the chosen role reaches NewAddEmployeeActivity
        // as true for admin and false for normal.
        findViewById(R.id.iv_add_employeer).setOnClickListener(v -> {
            SelectGroupForAddEmployeeDialogFragment selectDialog = SelectGroupForAddEmployeeDialogFragment.newIntance();
            selectDialog.setOnSelectedGroup(new SelectGroupForAddEmployeeDialogFragment.OnSelectGroupListener() {
                @Override
                public void onSelectAdmin() {
                    NewAddEmployeeActivity.startActivity(NewManagerEmployeeActivity.this, true);
                    // dismissAllowingStateLoss closes the dialog without throwing even if the
                    // activity state has already been saved.
                    selectDialog.dismissAllowingStateLoss();
                }

                @Override
                public void onSelectNormal() {
                    NewAddEmployeeActivity.startActivity(NewManagerEmployeeActivity.this, false);
                    selectDialog.dismissAllowingStateLoss();
                }
            });
            selectDialog.show(getSupportFragmentManager(), "select");
        });

        swipyContainer = (SwipyRefreshLayout) findViewById(R.id.swipy_container);
        // Only the top edge is enabled, so the refresh gesture always arrives as TOP and reloads
        // page 1.
        swipyContainer.setDirection(SwipyRefreshLayoutDirection.TOP);
        swipyContainer.setColorSchemeResources(R.color.color_theme, R.color.gray_mine_rank_index_tip);
        swipyContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                fetchData(direction);
            }
        });

        rvEmployees = (RecyclerView) findViewById(R.id.rv_employees);

        // 添加显示底部所有员工
        llListFoot = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_foot_4_employee, null);
        // The footer is inflated without a parent and attached to the adapter only in onNext, when
        // the total is non-zero.
        tvNumberTotal = (TextView) llListFoot.findViewById(R.id.tv_clue_total);
        tvNumberTotal.setGravity(Gravity.CENTER_HORIZONTAL);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        rvEmployees.setLayoutManager(linearLayoutManager);
        employeeAdapter = new ManageEmployeeAdapter();
        rvEmployees.setAdapter(employeeAdapter);
        // The phone icon dials the item's number; the container opens the profile page if the
        // item's id matches the logged-in user, otherwise the edit page for that employee id.
        employeeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.iv_phone) {
                    AppUtils.callPhone(getApplicationContext(), employeeAdapter.getItem(position).getPhone());
                } else if (view.getId() == R.id.cl_employeer_container) {
                    // 点击自己进入个人信息, 否则编辑员工信息
                    if (LoginUtil.getUserId(NewManagerEmployeeActivity.this).equals(employeeAdapter.getItem(position).getId())) {
                        UserInfoActivity.startActivity(NewManagerEmployeeActivity.this);
                    } else {
                        UpdateEmployeeInfoActivity.startActivity(NewManagerEmployeeActivity.this, employeeAdapter.getItem(position).getId());
                    }
                }
            }
        });
        // The empty view is set once; fetchData later rewrites its image and subtitle for network
        // errors, empty results and failure codes.
        emptyView = new EmptyView(getApplicationContext());
        employeeAdapter.setEmptyView(emptyView);

        // The first load runs 500 ms later on the refresh layout's message queue, after onCreate
        // has returned.
        swipyContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchData(SwipyRefreshLayoutDirection.TOP);
            }
        }, 500);
    }

    /**
     * TOP resets the page to 1 and shows the spinner if it is not already showing; any other
     * direction advances the stored page by one before the request, e.g. page 2 becomes 3.
     */
    private void fetchData(SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!swipyContainer.isRefreshing()) {
                swipyContainer.setRefreshing(true);
            }
            params.put("page", "1");
        } else {
            int currentPage = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(currentPage + 1));
        }
        DecorationApiManager.getInstance(getApplicationContext()).fetchEmployeesList(params, new Observer<BaseResponse<BaseListResponseData<EmployeerBean>>>() {
            // The spinner is stopped in both onCompleted and onError, since an Rx stream ends with
            // exactly one of them.
            @Override public void onCompleted() {
                swipyContainer.setRefreshing(false);
            }

            @Override public void onError(Throwable e) {
                swipyContainer.setRefreshing(false);
                // On error the empty view switches to the network-error image and text, which the
                // adapter shows only while the list holds no items.
                emptyView.setEmptyViewImageResource(R.mipmap.icon_net_error_view);
                emptyView.setEmptyViewSubTitle("无法联接到网络\n请检查网络设置");
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override public void onNext(BaseResponse<BaseListResponseData<EmployeerBean>> response) {
                if (Constants.RESPONSE_OK.equals(response.getCode())) {
                    // The total comes from the server's count; zero removes the footer, and any
                    // other count is shown, e.g. 12 gives "12位员工".
                    int size = response.getData().getTotal();

                    if (!TextUtils.isEmpty(String.valueOf(size))) {
                        tvNumberTotal.setText(size + "位员工");
                        if (size == 0) {
                            employeeAdapter.removeFooterView(llListFoot);
                        } else {
                            employeeAdapter.setFooterView(llListFoot);
                        }
                    }

                    // setNewData replaces the whole list with this response; if the result is
                    // empty, the empty view switches to the no-employee message.
                    employeeAdapter.setNewData(response.getData().getList());
                    if (employeeAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle(getString(R.string.text_no_employee_4_empty_view));
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(response.getCode())) {
                    // For the re-login code, the server message is shown and the login screen is
                    // forced.
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(NewManagerEmployeeActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(response.getCode())) {
                    // For the no-permission code, ToastRedirect shows the message and returns to
                    // the home page.
                    ToastRedirect.showToastAndGoHome(NewManagerEmployeeActivity.this, response.getDescription());
                } else {
                    // Other codes show the server description only when nothing is listed, so a
                    // failed reload keeps the existing rows.
                    if (employeeAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle(response.getDescription());
                    }
                }
            }
        });
    }
}
