/*
 * Lists business contacts in a paged pull-to-refresh list of 24 per request, fetched through
 * fetchLinkManList. A pull-down reloads page 1 and replaces the rows, while a pull-up appends the
 * next page. Pull-up is enabled only while fewer rows are loaded than the server's total, and
 * rollbackPage undoes the page step when a pull-up fails. Row taps follow the host
 * ContactsPageActivity's mode: mode 2 opens AddLinkManActivity to edit the contact, and mode 1
 * stores it as a common-use contact, posts ContactSelectedEvent and finishes. eventData tracks the
 * current page for AnalyzeAgent, which ends and restarts a page view on each pull.
 */
package android.decorationbest.jiajuol.com.pages.contacts;

import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseListResponseData;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.CommonUseContactBean;
import android.decorationbest.jiajuol.com.bean.LinkManBean;
import android.decorationbest.jiajuol.com.callback.ContactSelectedEvent;
import android.decorationbest.jiajuol.com.callback.OnAddLinkManSuccess;
import android.decorationbest.jiajuol.com.pages.AppBaseFragment;
import android.decorationbest.jiajuol.com.pages.adapter.LinkManAdapter;
import android.decorationbest.jiajuol.com.pages.admin.employee.EmployeeItemDecoration;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.utils.AppSettings;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.AppUtils;
import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

public class LinkManFragment extends AppBaseFragment {
    private SwipyRefreshLayout swipyContainer;
    private RecyclerView rvSuppliers;
    private LinkManAdapter linkManAdapter;
    /**
     * Shared across requests: fetchData advances "page" and rollbackPage steps it back, so after a
     * failed pull-up it again names the last page that loaded.
     */
    private RequestParams params;
    private EmptyView emptyView;
    private ImageView ivAddButton;

    private int isUpdateOrSelect;
    /**
     * Analytics payload whose page_index is kept in step with "page" and sent with each onPageEnd
     * call.
     */
    private AnalyEventMap eventData = new AnalyEventMap();



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_supplier_list;
    }

    @Override
    public String getPageId() {
        return "page_business_contact_list";
    }

    private void initParams() {
        params = new RequestParams();
        params.put("page", "1");
        // 24 rows per request; is_all is sent as "1" with every request and never changes.
        params.put("page_size", "24");
        params.put("is_all", "1");
        eventData.put("page_index","1");
        // The cast requires a ContactsPageActivity host; any other host throws ClassCastException.
        isUpdateOrSelect = ((ContactsPageActivity) mContext).getIsUpdateOrSelect();
    }

    @Override
    protected void initView(View view) {
        swipyContainer = view.findViewById(R.id.swipy_container);
        swipyContainer.setColorSchemeResources(R.color.color_theme, R.color.gray_mine_rank_index_tip);
        swipyContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {

                // A pull-down ends the current analytics page with the page_index of the page
                // being left, then starts a new one before fetchData resets page to 1.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    AnalyzeAgent.getInstance().onPageEnd(getPageId(),eventData);
                    AnalyzeAgent.getInstance().onPageStart();
                }

                fetchData(direction);
            }
        });
        ivAddButton = view.findViewById(R.id.iv_add_supplier);
        ivAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens AddLinkManActivity without a "data" extra, unlike the edit path below,
                // which passes the contact.
                startActivity(new Intent(mContext, AddLinkManActivity.class));
            }
        });
        rvSuppliers = view.findViewById(R.id.rv_suppliers);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        rvSuppliers.setLayoutManager(linearLayoutManager);
        linkManAdapter = new LinkManAdapter(isUpdateOrSelect);
        rvSuppliers.setAdapter(linkManAdapter);
        rvSuppliers.addItemDecoration(new EmployeeItemDecoration(mContext));
        emptyView = new EmptyView(mContext);
        linkManAdapter.setEmptyView(emptyView);
        // Kept as a final local so the child-click listener below can forward row-container taps
        // to the same logic.
        final BaseQuickAdapter.OnItemClickListener rowClick = new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LinkManBean linkManBean = linkManAdapter.getData().get(position);
                if (isUpdateOrSelect == 2) {
                    Intent intent = new Intent(mContext, AddLinkManActivity.class);
                    // Management mode: the contact is serialized to JSON under "data", so the
                    // editor opens filled in.
                    intent.putExtra("data", JsonConverter.toJsonString(linkManBean));
                    startActivity(intent);
                } else if (isUpdateOrSelect == 1) {
                    // Selection mode: the row is highlighted and stored as a common-use contact
                    // tagged 3 (EmployeeListFragment uses 1). ContactSelectedEvent is posted with
                    // the same tag, then the activity closes.
                    linkManAdapter.setSelectPos(position);
                    CommonUseContactBean contact = new CommonUseContactBean();
                    contact.setExpend_user_type(3);
                    contact.setLink_man(linkManBean);
                    AppSettings.addCommonUseContact(mContext, contact);
                    EventBus.getDefault().post(new ContactSelectedEvent(linkManBean.getName(), linkManBean.getId(), 3));
                    getActivity().finish();
                }


            }
        };
        linkManAdapter.setOnItemClickListener(rowClick);

        linkManAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.iv_phone) {
                    LinkManBean linkManBean = linkManAdapter.getData().get(position);
                    // A blank phone number is skipped, so no call is attempted.
                    if (!TextUtils.isEmpty(linkManBean.getPhone())) {
                        AppUtils.callPhone(mContext, linkManBean.getPhone());
                    }

                } else if (view.getId() == R.id.cl_employeer_container) {
                    // The adapter gives the row's container a child click, so a tap on the row lands here.
                    rowClick.onItemClick(adapter, view, position);
                }
            }
        });

        //延时500ms自动刷新数据
        swipyContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                //首次获取数据
                fetchData(SwipyRefreshLayoutDirection.TOP);
            }
        },500);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initParams must run before initView, which passes isUpdateOrSelect to the adapter;
        // registration pairs with unregister in onDestroy.
        initParams();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onAddLinkManSuccess(OnAddLinkManSuccess onAddLinkManSuccess) {
        // Reloads page 1 but skips the analytics page switch that a pull-down triggers.
        fetchData(SwipyRefreshLayoutDirection.TOP);
    }

    /**
     * Deletes the contact at the given position on the server, and every response's description is
     * toasted. On success the row at that position is removed, a relogin code forces the login
     * screen, and a no-permission code goes home through ToastRedirect. Whatever the code, an
     * emptied list then shows the no-contacts hint.
     */
    private void deleteSupplier(final int position) {
        RequestParams deleteParams = new RequestParams();
        deleteParams.put("id", linkManAdapter.getItem(position).getId());
        DecorationApiManager.getInstance(mContext.getApplicationContext()).deleteSupplier(deleteParams, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A network failure only toasts; the row stays in the list.
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    linkManAdapter.remove(position);
                } else if (baseResponse.getCode().equals(Constants.RESPONSE_RELOGIN)) {
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                    ToastRedirect.showToastAndGoHome(getActivity(), baseResponse.getDescription());
                }
                if (linkManAdapter.getData().size() == 0) {
                    emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                    emptyView.setEmptyViewSubTitle("还没有业务联系人~\n" + "点击“+”按钮添加业务联系人信息，让管理更轻松。");
                }
            }
        });
    }

    /**
     * Undoes a failed pull-up's page step, so the next pull-up asks for the same page again. A
     * failed request for page "3" puts "page" back to "2", and page_index follows. Pull-down
     * requests are left at "1".
     */
    private void rollbackPage(SwipyRefreshLayoutDirection refreshDirection) {
        if (refreshDirection != SwipyRefreshLayoutDirection.TOP) {
            params.put("page", String.valueOf(Integer.parseInt(params.get("page")) - 1));
            eventData.put("page_index", params.get("page"));
        }
    }

    /**
     * TOP resets to page 1 and replaces the rows; any other direction requests the next page and
     * appends it. The page number is stepped back on a network error or a non-OK code, so the
     * state stays consistent with what was actually loaded.
     */
    private void fetchData(final SwipyRefreshLayoutDirection refreshDirection) {

        if (refreshDirection == SwipyRefreshLayoutDirection.TOP) {
            params.put("page", "1");
            if (!swipyContainer.isRefreshing()) {
                swipyContainer.setRefreshing(true);
            }
        } else {
            int nextIndex = Integer.parseInt(params.get("page")) + 1;
            params.put("page", String.valueOf(nextIndex));
            // Ends the analytics page while page_index still names the previous page, because
            // eventData is updated only after this.
            AnalyzeAgent.getInstance().onPageEnd(getPageId(),eventData);
            AnalyzeAgent.getInstance().onPageStart();
        }
        // From here on, page_index matches the page being requested.
        eventData.put("page_index",params.get("page"));


        DecorationApiManager.getInstance(mContext.getApplicationContext()).fetchLinkManList(params, new Observer<BaseResponse<BaseListResponseData<LinkManBean>>>() {
            @Override
            public void onCompleted() {
                swipyContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                swipyContainer.setRefreshing(false);
                // The page is rolled back before the empty view takes the network error, which is
                // visible only when the list is empty.
                rollbackPage(refreshDirection);
                emptyView.setNetErrorView(e);

            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<LinkManBean>> supplierBeanBaseResponse) {
                // Any non-OK code undoes a pull-up's page step before the code-specific handling
                // below.
                if (!Constants.RESPONSE_OK.equals(supplierBeanBaseResponse.getCode())) {
                    rollbackPage(refreshDirection);
                }
                if (Constants.RESPONSE_OK.equals(supplierBeanBaseResponse.getCode())) {
                    // total is the server's count across all pages and decides whether pull-up
                    // stays enabled.
                    int total = supplierBeanBaseResponse.getData().getTotal();
                    if (refreshDirection == SwipyRefreshLayoutDirection.TOP) {
                        linkManAdapter.setNewData(supplierBeanBaseResponse.getData().getList());
                        rvSuppliers.scrollToPosition(0);
                    } else {
                        linkManAdapter.addData(supplierBeanBaseResponse.getData().getList());
                        linkManAdapter.loadMoreComplete();
                    }
                    // When every row is loaded only pull-down remains; otherwise BOTH enables
                    // pull-up. With total 30, page 1 brings 24, so BOTH; page 2 adds 6, the size
                    // reaches 30 and the direction returns to TOP.
                    if (linkManAdapter.getData().size() == total) {
                        swipyContainer.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        swipyContainer.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                    if (linkManAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle("还没有业务联系人~\n" + "点击“+”按钮添加业务联系人信息，让管理更轻松。");
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(supplierBeanBaseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), supplierBeanBaseResponse.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(supplierBeanBaseResponse.getCode()) || linkManAdapter.getData().size() != 0) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), supplierBeanBaseResponse.getDescription());
                } else {
                    emptyView.setApiErrorView(supplierBeanBaseResponse.getDescription());
                }
            }
        });
    }

}
