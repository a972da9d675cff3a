/*
 * Shows the company's employees in a pull-to-refresh list fetched through
 * DecorationApiManager.fetchEmployeesPage, and turns row taps into actions chosen by the mode read
 * from the hosting ContactsPageActivity. In mode 2 a tap dials the employee or opens a profile or
 * editor page. In mode 1 the tapped employee is saved as a common-use contact, announced with
 * ContactSelectedEvent, and the activity closes. onCreate registers with EventBus and runs
 * initParams, and initView builds the adapter from that mode, then starts the first load 500 ms
 * later. EventBus events for an added or updated employee reload page 1 through the same
 * fetchData, which shares the params field across calls.
 */
package android.decorationbest.jiajuol.com.pages.contacts;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseListResponseData;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.CommonUseContactBean;
import android.decorationbest.jiajuol.com.bean.EmployeerBean;
import android.decorationbest.jiajuol.com.callback.ContactSelectedEvent;
import android.decorationbest.jiajuol.com.callback.UpdateEmployeeEvent;
import android.decorationbest.jiajuol.com.callback.OnAddEmployeeSuccess;
import android.decorationbest.jiajuol.com.pages.AppBaseFragment;
import android.decorationbest.jiajuol.com.pages.adapter.SelectEmployeeAdapter;
import android.decorationbest.jiajuol.com.pages.admin.employee.NewAddEmployeeActivity;
import android.decorationbest.jiajuol.com.pages.admin.employee.UpdateEmployeeInfoActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.pages.mine.settings.UserInfoActivity;
import android.decorationbest.jiajuol.com.pages.views.SelectGroupForAddEmployeeDialogFragment;
import android.decorationbest.jiajuol.com.utils.AppSettings;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.LoginUtil;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.AppUtils;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

public class EmployeeListFragment extends AppBaseFragment {
    private EmptyView emptyView;
    private SwipyRefreshLayout swipyContainer;
    private RecyclerView rvEmployees;
    private SelectEmployeeAdapter employeeAdapter;
    /**
     * Request parameters reused by every fetchData call; fetchData rewrites the "page" entry, so
     * this map carries the page number from one load to the next.
     */
    private RequestParams params;
    /**
     * Mode copied from the host activity: 1 turns a row tap into a contact selection and 2 into
     * call or edit actions, while any other value makes row taps do nothing. The adapter also
     * receives it when initView builds it.
     */
    private int isUpdateOrSelect;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_employee_list;
    }

    @Override
    public String getPageId() {
        return "page_account_management";
    }


    private void initParams() {
        params = new RequestParams();
        params.put("page", "1");
        params.put("page_size", "0");
        // The cast requires the fragment to be hosted by ContactsPageActivity; any other host
        // throws ClassCastException here.
        isUpdateOrSelect = ((ContactsPageActivity) mContext).getIsUpdateOrSelect();
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.iv_add_employeer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The add button first asks which kind of employee to add: the admin choice starts
                // NewAddEmployeeActivity with true and the normal choice with false. Each choice
                // then dismisses the dialog with dismissAllowingStateLoss, which does not throw if
                // the activity state has already been saved.
                final SelectGroupForAddEmployeeDialogFragment selectDialog = SelectGroupForAddEmployeeDialogFragment.newIntance();
                selectDialog.setOnSelectedGroup(new SelectGroupForAddEmployeeDialogFragment.OnSelectGroupListener() {
                    @Override
                    public void onSelectAdmin() {
                        NewAddEmployeeActivity.startActivity(mContext, true);
                        selectDialog.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onSelectNormal() {
                        NewAddEmployeeActivity.startActivity(mContext, false);
                        selectDialog.dismissAllowingStateLoss();
                    }
                });
                // Shown through the child fragment manager, so the dialog belongs to this fragment
                // rather than to the activity.
                selectDialog.show(getChildFragmentManager(), "select");

            }
        });

        swipyContainer = view.findViewById(R.id.swipy_container);
        //默认刷新为头部刷新
        swipyContainer.setDirection(SwipyRefreshLayoutDirection.TOP);
        swipyContainer.setColorSchemeResources(R.color.color_theme, R.color.gray_mine_rank_index_tip);
        // The direction is only ever set to TOP in this class, so pulls reach fetchData as TOP and
        // reload page 1.
        swipyContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                fetchData(direction);
            }
        });

        //员工列表
        rvEmployees = view.findViewById(R.id.rv_employees);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext.getApplicationContext());
        rvEmployees.setLayoutManager(linearLayoutManager);
        // Built after initParams has set isUpdateOrSelect, because the adapter takes the mode when
        // it is constructed.
        employeeAdapter = new SelectEmployeeAdapter(isUpdateOrSelect);
        rvEmployees.setAdapter(employeeAdapter);
        employeeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // Management mode: the phone icon dials the employee's number, and a tap on the
                // row container opens a profile page.
                if (isUpdateOrSelect == 2) {

                    if (view.getId() == R.id.iv_phone) {
                        AppUtils.callPhone(mContext.getApplicationContext(), employeeAdapter.getItem(position).getPhone());
                    } else if (view.getId() == R.id.cl_employeer_container) {
                        // A row whose id equals the logged-in user's id opens the user's own
                        // profile; any other row opens the employee editor for that id.
                        if (LoginUtil.getUserId(mContext).equals(employeeAdapter.getItem(position).getId())) {
                            //点击自己，进入个人资料页面
                            UserInfoActivity.startActivity(mContext);
                        } else {
                            UpdateEmployeeInfoActivity.startActivity(mContext, employeeAdapter.getItem(position).getId());
                        }
                    }


                } else if (isUpdateOrSelect == 1) {
                    // Selection mode: the row is highlighted and the employee is saved through
                    // AppSettings as a common-use contact tagged 1, the same tag the posted
                    // ContactSelectedEvent carries (LinkManFragment uses 3). The activity then
                    // closes.
                    employeeAdapter.setSelectPos(position);
                    EmployeerBean employeerBean = employeeAdapter.getData().get(position);
                    CommonUseContactBean contact = new CommonUseContactBean();
                    contact.setExpend_user_type(1);
                    contact.setEmployeer(employeerBean);
                    AppSettings.addCommonUseContact(mContext, contact);
                    EventBus.getDefault().post(new ContactSelectedEvent(employeerBean.getNickname(), employeerBean.getId(), 1));
                    getActivity().finish();
                }

            }
        });
        // Kept in a field so fetchData can later switch this single EmptyView between the
        // no-employee, network-error and message states.
        emptyView = new EmptyView(mContext);
        employeeAdapter.setEmptyView(emptyView);

        //延时500ms自动刷新
        swipyContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Posted on the refresh layout, so the first load runs on the main thread after
                // the delay and shows the spinner through fetchData.
                fetchData(SwipyRefreshLayoutDirection.TOP);
            }
        }, 500);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Matched by unregister in onDestroy, so the two @Subscribe methods below receive events
        // for the whole lifetime of the fragment.
        EventBus.getDefault().register(this);
        initParams();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any posted OnAddEmployeeSuccess reloads page 1.
     */
    @Subscribe
    public void onAddEmployeeSuccess(OnAddEmployeeSuccess onAddEmployeeSuccess) {
        fetchData(SwipyRefreshLayoutDirection.TOP);
    }

    /**
     * 更新用户信息
     */
    @Subscribe
    public void onUpdataUser(UpdateEmployeeEvent updateEmployeeEvent) {
        fetchData(SwipyRefreshLayoutDirection.TOP);
    }

    /**
     * The list is always replaced as a whole, never appended. TOP resets "page" to "1" and shows
     * the spinner, while any other direction raises the page by one (for example "1" to "2").
     * Either way the response goes through setNewData.
     */
    private void fetchData(final SwipyRefreshLayoutDirection refreshDirection) {
        if (refreshDirection == SwipyRefreshLayoutDirection.TOP) {
            if (!swipyContainer.isRefreshing()) {
                swipyContainer.setRefreshing(true);
            }
            params.put("page", "1");

        } else {

            // Integer.parseInt would throw if "page" were not numeric; only initParams and this
            // method write it, always with digits.
            int nextIndex = Integer.parseInt(params.get("page")) + 1;
            params.put("page", String.valueOf(nextIndex));

        }
        DecorationApiManager.getInstance(mContext.getApplicationContext()).fetchEmployeesPage(this.params, new Observer<BaseResponse<BaseListResponseData<EmployeerBean>>>() {
            @Override
            public void onCompleted() {
                // RxJava calls either onCompleted or onError, not both, so each path stops the
                // spinner itself.
                swipyContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                swipyContainer.setRefreshing(false);
                // A failed request leaves the current rows in place and only changes the empty
                // view, which the adapter shows only while it has no rows.
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<EmployeerBean>> projectBeanBaseListResponseData) {
                if (Constants.RESPONSE_OK.equals(projectBeanBaseListResponseData.getCode())) {
                    // On success the server's list replaces the rows and the list jumps back to
                    // the top.
                    employeeAdapter.setNewData(projectBeanBaseListResponseData.getData().getList());
                    rvEmployees.scrollToPosition(0);
                    if (employeeAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle(getString(R.string.text_no_employee_4_empty_view));
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(projectBeanBaseListResponseData.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), projectBeanBaseListResponseData.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(projectBeanBaseListResponseData.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), projectBeanBaseListResponseData.getDescription());
                } else {
                    // Any other code puts the server's description in the empty view, but only
                    // when no rows are loaded; with rows present, nothing is shown.
                    if (employeeAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle(projectBeanBaseListResponseData.getDescription());
                    }
                }
            }
        });
    }
}
