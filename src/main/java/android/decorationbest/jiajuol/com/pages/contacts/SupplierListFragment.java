/*
 * Shows a paged, pull-to-refresh list of suppliers inside ContactsPageActivity, and works in one
 * of two modes that the host activity chooses. In select mode (1), tapping a supplier saves it as
 * a common-use contact, posts a ContactSelectedEvent and closes the activity. In manage mode (2),
 * tapping opens the edit screen and long-pressing offers deletion. Every load goes through
 * fetchData, which keeps the current page number in the shared params map and rolls it back when a
 * load-more request fails. EventBus add and update events keep the list in step with the supplier
 * edit screens.
 */
package android.decorationbest.jiajuol.com.pages.contacts;

import android.content.Context;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseListResponseData;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.CommonUseContactBean;
import android.decorationbest.jiajuol.com.bean.SupplierBean;
import android.decorationbest.jiajuol.com.callback.OnAddSupplierSuccess;
import android.decorationbest.jiajuol.com.callback.ContactSelectedEvent;
import android.decorationbest.jiajuol.com.callback.OnUpdateSupplierSuccess;
import android.decorationbest.jiajuol.com.pages.AppBaseFragment;
import android.decorationbest.jiajuol.com.pages.admin.employee.EmployeeItemDecoration;
import android.decorationbest.jiajuol.com.pages.admin.supplier.AddSupplierActivity;
import android.decorationbest.jiajuol.com.pages.admin.supplier.AdminSuppliersAdapter;
import android.decorationbest.jiajuol.com.pages.admin.supplier.SupplierManagerActivity;
import android.decorationbest.jiajuol.com.pages.admin.supplier.UpdateSupplierActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.AppSettings;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.AppUtils;
import com.raltetor.base.common.widget.AlertDialogUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

/**
 * The host activity must be a ContactsPageActivity, because initParams casts mContext to it when
 * onCreate runs.
 */
public class SupplierListFragment extends AppBaseFragment {
    private SwipyRefreshLayout swipyContainer;
    private RecyclerView rvSuppliers;
    private AdminSuppliersAdapter suppliersAdapter;
    private ImageView ivAddButton;
    private EmptyView emptyView;
    /**
     * Request parameters shared by every fetchData call; the "page" entry holds the last page
     * requested, as a string.
     */
    private RequestParams params;
    /**
     * Mode read from the host activity: 1 means select, 2 means manage; with any other value, taps
     * do nothing and long presses are consumed without effect.
     */
    private int isUpdateOrSelect;
    /**
     * Analytics payload sent with each onPageEnd call; its page_index tracks the page being
     * viewed.
     */
    private AnalyEventMap eventData = new AnalyEventMap();

    /**
     * Runs in onCreate, before initView, so isUpdateOrSelect is already set when the adapter is
     * built with it; the page size of 24 is also what load-more steps by.
     */
    private void initParams() {
        params = new RequestParams();
        params.put("page", "1");
        params.put("page_size", "24");

        eventData.put("page_index", "1");

        isUpdateOrSelect = ((ContactsPageActivity) mContext).getIsUpdateOrSelect();
    }

    /**
     * Opens SupplierManagerActivity, not a screen hosting this fragment.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SupplierManagerActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_supplier_list;
    }

    @Override
    public String getPageId() {
        return "page_suppliers_list";
    }

    @Override
    protected void initView(View view) {
        swipyContainer = (SwipyRefreshLayout) view.findViewById(R.id.swipy_container);
        swipyContainer.setColorSchemeResources(R.color.color_theme, R.color.gray_mine_rank_index_tip);
        swipyContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A top pull closes the current analytics page and opens a new one; bottom pulls
                // do the same inside fetchData, so both directions are reported.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
                    AnalyzeAgent.getInstance().onPageStart();
                }
                fetchData(direction);
            }
        });
        ivAddButton = (ImageView) view.findViewById(R.id.iv_add_supplier);
        ivAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddSupplierActivity.startActivity(mContext);
            }
        });
        rvSuppliers = (RecyclerView) view.findViewById(R.id.rv_suppliers);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rvSuppliers.setLayoutManager(layoutManager);

        suppliersAdapter = new AdminSuppliersAdapter(isUpdateOrSelect);
        rvSuppliers.setAdapter(suppliersAdapter);
        rvSuppliers.addItemDecoration(new EmployeeItemDecoration(mContext));

        emptyView = new EmptyView(mContext);
        suppliersAdapter.setEmptyView(emptyView);

        suppliersAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Select mode records the supplier as a recent contact with user type 2, and tells
                // subscribers which supplier was picked. The ContactSelectedEvent carries the same
                // type 2. The hosting activity then finishes.
                if (isUpdateOrSelect == 1) {
                    suppliersAdapter.setSelectPos(position);
                    SupplierBean supplier = suppliersAdapter.getData().get(position);

                    CommonUseContactBean commonUseContactBean = new CommonUseContactBean();
                    commonUseContactBean.setExpend_user_type(2);
                    commonUseContactBean.setSupplier(supplier);
                    AppSettings.addCommonUseContact(mContext, commonUseContactBean);
                    EventBus.getDefault().post(new ContactSelectedEvent(supplier.getName(),
                            supplier.getId(), 2));
                    getActivity().finish();
                } else if (isUpdateOrSelect == 2) {
                    UpdateSupplierActivity.startActivity(mContext, suppliersAdapter.getItem(position));
                }
            }
        });

        suppliersAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The phone icon always logs a call_supplier analytics event, even when no number
                // is stored; the dialer opens only if the mobile is non-empty, otherwise a toast
                // is shown.
                if (view.getId() == R.id.iv_phone) {
                    SupplierBean bean = suppliersAdapter.getItem(position);
                    AnalyEventMap eventMap = new AnalyEventMap();
                    eventMap.put("name", bean.getName());
                    eventMap.put("id", bean.getId());
                    eventMap.put("phone", bean.getMobile());
                    eventMap.put("page_id", getPageId());
                    AnalyzeAgent.getInstance().onCustomEvent("call_supplier", getPageId(), eventMap);

                    if (!TextUtils.isEmpty(suppliersAdapter.getItem(position).getMobile())) {
                        AppUtils.callPhone(mContext, suppliersAdapter.getItem(position).getMobile());
                    } else {
                        ToastView.showAutoDismiss(mContext, "未添加联系电话");
                    }

                } else if (view.getId() == R.id.flow_tag_material_type_name) {
                    UpdateSupplierActivity.startActivity(mContext, suppliersAdapter.getItem(position));
                }
            }
        });

        suppliersAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                // Deletion is offered only in manage mode; the listener returns true in every
                // mode, so a long press never also fires the item click.
                if (isUpdateOrSelect == 2) {
                    new AlertDialogUtil.AlertDialogBuilder()
                            .setContent("确认删除该供应商?")
                            .setLeftBtnStr("取消")
                            .setRightBtnStr("确定")
                            .showAlertDialog(getActivity(), new AlertDialogUtil.OnClickListener() {
                                @Override
                                public void onLeftButtonClickListener() {

                                }

                                @Override
                                public void onRightButtonClickListener() {
                                    // The position captured at long-press time is what
                                    // deleteSupplier later removes from the adapter.
                                    deleteSupplier(position);
                                }
                            });
                }
                return true;
            }
        });

        // The first load is deferred by 500 ms, after which fetchData(TOP) resets the page to 1
        // and shows the spinner.
        swipyContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchData(SwipyRefreshLayoutDirection.TOP);
            }
        }, 500);
    }

    /**
     * 删除供应商
     */
    private void deleteSupplier(final int position) {
        // A local params map is used here, so the shared paging params are left untouched.
        RequestParams params = new RequestParams();
        params.put("id", suppliersAdapter.getItem(position).getId());
        DecorationApiManager.getInstance(mContext.getApplicationContext())
                .deleteSupplier(params, new Observer<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastView.showNetWorkExceptionAutoDissmiss(mContext
                                .getApplicationContext(), e);
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        // The server description is toasted for every response code before
                        // branching on it.
                        ToastView.showAutoDismiss(mContext
                                .getApplicationContext(), response.getDescription());
                        if (Constants.RESPONSE_OK.equals(response.getCode())) {
                            // On success, only that row is removed locally and nothing is
                            // refetched, so the paging position stays as it was.
                            suppliersAdapter.remove(position);
                        } else if (response.getCode().equals(Constants.RESPONSE_RELOGIN)) {
                            LoginActivity.startActivityForceExit(mContext);
                        } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(response.getCode())) {
                            ToastRedirect.showToastAndGoHome(mContext, response.getDescription());
                        }
                        // The empty-view message is set after any response, so deleting the last
                        // row still shows the "add a supplier" hint.
                        if (suppliersAdapter.getData().size() == 0) {
                            emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                            emptyView.setEmptyViewSubTitle("还没有供应商~\n点击“+”按钮添加供应商信息，让管理更轻松。");
                        }
                    }
                });
    }

    /**
     * 添加供应商成功
     */
    @Subscribe
    public void onAddSupplierSuccess(OnAddSupplierSuccess state) {
        // A newly added supplier could belong on any page, so the list reloads from page 1 instead
        // of inserting the row.
        fetchData(SwipyRefreshLayoutDirection.TOP);
    }

    /**
     * 修改供应商成功
     */
    @Subscribe
    public void onUpdateSupplierSuccess(OnUpdateSupplierSuccess onUpdateSupplierSuccess) {
        // Registration happens in onCreate, but the adapter is created later in initView, so an
        // event arriving in between would find it null.
        if (suppliersAdapter != null) {
            suppliersAdapter.updateSupplier(onUpdateSupplierSuccess.getSupplerBean());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParams();
        // This must pair with the unregister in onDestroy, or the bus would keep delivering events
        // to a destroyed fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 获取数据
     */
    private void fetchData(final SwipyRefreshLayoutDirection direction) {
        // TOP restarts at page 1; any other direction asks for the next page, so with "page" at
        // "2", a bottom pull requests "3".
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            params.put("page", "1");
            // Skips calling setRefreshing when the spinner is already showing, as it is after a
            // user pull.
            if (!swipyContainer.isRefreshing()) {
                swipyContainer.setRefreshing(true);
            }
        } else {
            int page = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(page + 1));

            // Each load-more counts as a new analytics page view for the newly requested page.
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
            AnalyzeAgent.getInstance().onPageStart();
        }
        eventData.put("page_index", params.get("page"));
        // Captures the page this request asked for, so the callbacks can tell whether a later call
        // has since changed "page".
        final String requestedPage = params.get("page");

        DecorationApiManager.getInstance(mContext.getApplicationContext())
                .fetchSupplierList(params, new Observer<BaseResponse<BaseListResponseData<SupplierBean>>>() {
                    @Override
                    public void onCompleted() {
                        // The spinner is hidden here on normal completion, and in onError on
                        // failure.
                        swipyContainer.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        swipyContainer.setRefreshing(false);
                        // A failed load-more steps "page" back, for example from "3" to "2", so
                        // the next pull retries the same page. It is skipped if another request
                        // has already changed the value.
                        if (direction != SwipyRefreshLayoutDirection.TOP
                                && requestedPage.equals(params.get("page"))) {
                            params.put("page", String.valueOf(Integer.parseInt(requestedPage) - 1));
                        }
                        emptyView.setNetErrorView(e);
                    }

                    @Override
                    public void onNext(BaseResponse<BaseListResponseData<SupplierBean>> response) {
                        // Does the same rollback as onError when the server answers with a non-OK
                        // code.
                        if (!Constants.RESPONSE_OK.equals(response.getCode()) && direction != SwipyRefreshLayoutDirection.TOP
                                && requestedPage.equals(params.get("page"))) {
                            params.put("page", String.valueOf(Integer.parseInt(requestedPage) - 1));
                        }
                        if (Constants.RESPONSE_OK.equals(response.getCode())) {
                            // The total is compared below with the number of rows held, to decide
                            // whether more pages remain.
                            int totalNum = response.getData().getTotal();
                            if (direction == SwipyRefreshLayoutDirection.TOP) {
                                // A refresh replaces the whole list and scrolls to the top;
                                // load-more appends to it.
                                suppliersAdapter.setNewData(response.getData().getList());
                                rvSuppliers.scrollToPosition(0);
                            } else {
                                suppliersAdapter.addData(response.getData().getList());
                                suppliersAdapter.loadMoreComplete();
                            }
                            // With total 30: after page 1, 24 rows are held, so BOTH keeps bottom
                            // pull enabled. After page 2 adds 6 rows, 30 equals 30 and only top
                            // refresh remains.
                            if (suppliersAdapter.getData().size() == totalNum) {
                                swipyContainer.setDirection(SwipyRefreshLayoutDirection.TOP);
                            } else {
                                swipyContainer.setDirection(SwipyRefreshLayoutDirection.BOTH);
                            }
                            if (suppliersAdapter.getData().size() == 0) {
                                emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                                emptyView.setEmptyViewSubTitle("还没有供应商~\n点击“+”按钮添加供应商信息，让管理更轻松。");
                            }
                        } else if (Constants.RESPONSE_RELOGIN.equals(response.getCode())) {
                            ToastView.showAutoDismiss(mContext.getApplicationContext(),
                                    response.getDescription());
                            LoginActivity.startActivityForceExit(mContext);
                        } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(response.getCode())
                                || suppliersAdapter.getData().size() != 0) {
                            ToastView.showAutoDismiss(mContext.getApplicationContext(),
                                    response.getDescription());
                        } else {
                            emptyView.setApiErrorView(response.getDescription());
                        }
                    }
                });
    }
}
