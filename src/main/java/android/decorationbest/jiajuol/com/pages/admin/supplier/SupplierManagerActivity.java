/*
 * Shows the supplier list fetched page by page from the server, with pull-down to reload and
 * pull-up to load more, and lets the user open the add and edit screens, call a supplier or delete
 * one after confirming. The shared params object holds the current page: fetchData moves it before
 * each request and rollBackPage undoes that move when the request fails. EventBus events from the
 * add and edit screens reload or patch the list; registration happens in onCreate and ends in
 * onDestroy. Analytics page timing starts in onResume and ends in onPause, and is also restarted
 * on each refresh or extra page.
 */
package android.decorationbest.jiajuol.com.pages.admin.supplier;

import android.content.Context;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseListResponseData;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.SupplierBean;
import android.decorationbest.jiajuol.com.callback.OnAddSupplierSuccess;
import android.decorationbest.jiajuol.com.callback.OnUpdateSupplierSuccess;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.admin.employee.EmployeeItemDecoration;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.AppUtils;
import com.raltetor.base.common.widget.AlertDialogUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

public class SupplierManagerActivity extends AppBaseActivity {
    private HeadView headView;
    private SwipyRefreshLayout swipyContainer;
    private ImageView ivAddButton;
    private RecyclerView rvSuppliers;
    private EmptyView emptyView;

    private AdminSuppliersAdapter suppliersAdapter;

    /**
     * Request parameters reused by every list fetch; "page" holds the last requested page number
     * as a string, and after initParams only fetchData and rollBackPage change it.
     */
    private RequestParams params;

    // 分析
    private AnalyEventMap eventData = new AnalyEventMap();

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, SupplierManagerActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(R.color.color_theme_white, R.color.color_black);
        setContentView(R.layout.activity_supplier_manager);
        // Registered before the views exist, so event handlers must cope with a missing adapter.
        EventBus.getDefault().register(this);
        initParams();
        initView();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
    }

    @Override
    public String getPageId() {
        return "page_supplier";
    }

    private void initHeadView() {
        headView = ((HeadView) findViewById(R.id.head_view));
        headView.setTitle("供应商");
        headView.setTitleColor(R.color.color_text_deep);
        headView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        headView.setRightOneBtnGone();
    }

    private void initParams() {
        params = new RequestParams();
        params.put("page", "1");
        // Pages hold 24 rows; together with the server's total count this decides when pull-up
        // loading is turned off in fetchData.
        params.put("page_size", "24");
        eventData.put("page_index", "1");
    }

    private void initView() {
        initHeadView();
        swipyContainer = (SwipyRefreshLayout) findViewById(R.id.swipy_container);
        swipyContainer.setColorSchemeResources(R.color.color_theme, R.color.gray_mine_rank_index_tip);
        swipyContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A pull-down counts as a new page view, so the analytics session is closed and
                // restarted; pull-up does the same inside fetchData. The first load and
                // event-driven reloads call fetchData directly and do not restart the session.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
                    AnalyzeAgent.getInstance().onPageStart();
                }
                fetchData(direction);
            }
        });

        ivAddButton = ((ImageView) findViewById(R.id.iv_add_supplier));
        ivAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddSupplierActivity.startActivity(SupplierManagerActivity.this);
            }
        });

        rvSuppliers = ((RecyclerView) findViewById(R.id.rv_suppliers));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvSuppliers.setLayoutManager(layoutManager);
        // Mode 2 is the non-select mode, so rows show a call icon when a mobile exists.
        suppliersAdapter = new AdminSuppliersAdapter(2);
        rvSuppliers.setAdapter(suppliersAdapter);
        rvSuppliers.addItemDecoration(new EmployeeItemDecoration(this));
        // Starts with no image or text; fetchData and deleteSupplier fill it in once the list is
        // known to be empty or a request fails.
        emptyView = new EmptyView(getApplicationContext());
        suppliersAdapter.setEmptyView(emptyView);

        suppliersAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                UpdateSupplierActivity.startActivity(SupplierManagerActivity.this, suppliersAdapter.getItem(position));
            }
        });

        suppliersAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // iv_phone is registered as a child click in the adapter's convert, so taps on it
                // arrive here rather than at the item click listener.
                if (view.getId() == R.id.iv_phone) {
                    SupplierBean bean = suppliersAdapter.getItem(position);
                    AnalyEventMap data = new AnalyEventMap();
                    data.put("name", bean.getName());
                    data.put("id", bean.getId());
                    data.put("phone", bean.getMobile());
                    data.put("page_id", getPageId());
                    AnalyzeAgent.getInstance().onCustomEvent("call_supplier", getPageId(), data);
                    // Dials the supplier's mobile; the adapter only shows this icon when a mobile
                    // is present.
                    AppUtils.callPhone(getApplicationContext(), suppliersAdapter.getItem(position).getMobile());
                } else if (view.getId() == R.id.flow_tag_material_type_name) {
                    UpdateSupplierActivity.startActivity(SupplierManagerActivity.this, suppliersAdapter.getItem(position));
                }
            }
        });
        suppliersAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                // The cancel button does nothing, and only the confirm button sends the delete
                // request.
                new AlertDialogUtil.AlertDialogBuilder().setContent("确认删除该供应商?").setLeftBtnStr("取消").setRightBtnStr("确定").showAlertDialog(SupplierManagerActivity.this, new AlertDialogUtil.OnClickListener() {
                    @Override
                    public void onLeftButtonClickListener() {

                    }

                    @Override
                    public void onRightButtonClickListener() {
                        deleteSupplier(position);
                    }
                });
                // Returning true consumes the long press, so the normal item click that opens the
                // edit screen does not also fire.
                return true;
            }
        });
        // The first load runs 500 ms after initView as a TOP fetch, which sets page to 1 and shows
        // the refresh spinner.
        swipyContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchData(SwipyRefreshLayoutDirection.TOP);
            }
        }, 500);
    }

    /**
     * The position is the one captured at long-press time; the row is removed from the adapter
     * only after the server answers OK.
     */
    private void deleteSupplier(final int position) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", suppliersAdapter.getItem(position).getId());
        DecorationApiManager.getInstance(getApplicationContext()).deleteSupplier(requestParams, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse response) {
                // The server's description is toasted for every response code, success included.
                ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                if (Constants.RESPONSE_OK.equals(response.getCode())) {
                    suppliersAdapter.remove(position);
                } else if (response.getCode().equals(Constants.RESPONSE_RELOGIN)) {
                    LoginActivity.startActivityForceExit(SupplierManagerActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(response.getCode())) {
                    ToastRedirect.showToastAndGoHome(SupplierManagerActivity.this, response.getDescription());
                }
                // Checked after any response code, so deleting the last supplier switches the
                // empty view to the no-suppliers prompt.
                if (suppliersAdapter.getData().size() == 0) {
                    emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                    emptyView.setEmptyViewSubTitle("还没有供应商~\n点击“+”按钮添加供应商信息，让管理更轻松。");
                }
            }
        });
    }

    /**
     * TOP resets page to 1 and shows the spinner; any other direction advances the page, for
     * example "2" becomes "3". If that request fails, rollBackPage returns it to "2", so the next
     * pull-up asks for page 3 again instead of skipping it.
     */
    private void fetchData(final SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            params.put("page", "1");
            // Skips the call when the pull gesture has already started the spinner.
            if (!swipyContainer.isRefreshing()) {
                swipyContainer.setRefreshing(true);
            }
        } else {
            int page = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(page + 1));

            // Each extra page counts as a new page view for analytics.
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
            AnalyzeAgent.getInstance().onPageStart();
        }
        // Recorded after the page change, so the analytics event carries the page being requested.
        eventData.put("page_index", params.get("page"));
        DecorationApiManager.getInstance(getApplicationContext()).fetchSupplierList(params, new Observer<BaseResponse<BaseListResponseData<SupplierBean>>>() {
            @Override
            public void onCompleted() {
                // Under the RxJava Observer contract onCompleted and onError are mutually
                // exclusive, so both must hide the spinner.
                swipyContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                swipyContainer.setRefreshing(false);
                // Undoes the page increment so a failed pull-up can be retried for the same page.
                rollBackPage(direction);
                emptyView.setEmptyViewImageResource(R.mipmap.icon_net_error_view);
                emptyView.setEmptyViewSubTitle("无法联接到网络\n请检查网络设置");
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<SupplierBean>> response) {
                // Any non-OK code undoes the page increment before the specific code handling
                // below.
                if (!Constants.RESPONSE_OK.equals(response.getCode())) {
                    rollBackPage(direction);
                }
                if (Constants.RESPONSE_OK.equals(response.getCode())) {
                    int totalCount = response.getData().getTotal();
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        // A TOP fetch replaces the whole list and scrolls back to the first row.
                        suppliersAdapter.setNewData(response.getData().getList());
                        rvSuppliers.scrollToPosition(0);
                    } else {
                        suppliersAdapter.addData(response.getData().getList());
                        suppliersAdapter.loadMoreComplete();
                    }
                    // Example: total 30 gives 24 rows after page 1, which differs, so both
                    // directions stay on; page 2 adds 6, reaching 30, so pull-up is turned off.
                    // The check uses equality, so a row count other than the total keeps pull-up
                    // enabled.
                    if (suppliersAdapter.getData().size() == totalCount) {
                        swipyContainer.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        swipyContainer.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                    if (suppliersAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle("还没有供应商~\n点击“+”按钮添加供应商信息，让管理更轻松。");
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(response.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(SupplierManagerActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(response.getCode())) {
                    ToastRedirect.showToastAndGoHome(SupplierManagerActivity.this, response.getDescription());
                } else {
                    // With no rows the error replaces the empty view; with rows present only a
                    // toast appears so the loaded list stays visible.
                    if (suppliersAdapter.getData().size() == 0) {
                        emptyView.setApiErrorView(response.getDescription());
                    } else {
                        ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    }
                }
            }
        });
    }

    private void rollBackPage(SwipyRefreshLayoutDirection direction) {
        // A TOP fetch always sets page to 1, so there is no increment to undo.
        if (direction != SwipyRefreshLayoutDirection.TOP) {
            int page = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(page - 1));
        }
    }

    @Subscribe
    public void onAddSupplierSuccess(OnAddSupplierSuccess onAddSupplierSuccess) {
        // Any OnAddSupplierSuccess event reloads from page 1, so the new supplier appears in server order.
        fetchData(SwipyRefreshLayoutDirection.TOP);
    }

    /**
     * Patches the edited row in place by id instead of reloading the list; the null check covers
     * an event arriving before initView has built the adapter, since registration comes first in
     * onCreate.
     */
    @Subscribe
    public void onUpdateSupplierSuccess(OnUpdateSupplierSuccess holder) {
        if (suppliersAdapter != null)
            suppliersAdapter.updateSupplier(holder.getSupplerBean());
    }
}
