/*
 * Shows the user's orders as a paged list that reloads on a top pull and loads more on a bottom
 * pull, using fetchOrders. initView sets up the refresh layout, a throttled add button that opens
 * the search screen, and the list, where tapping an item opens OrderDetailActivity with its id. It
 * then queues the first TOP load. getEngineerOrder changes the shared params "page" before each
 * request and restores it when a bottom load fails, while eventData carries that page index into
 * analytics page-end events. initParams must run before any load, because getEngineerOrder reads
 * params.
 */
package android.decorationbest.jiajuol.com.pages.building.order;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseListResponseData;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.OrderBean;
import android.decorationbest.jiajuol.com.pages.AppBaseFragment;
import android.decorationbest.jiajuol.com.pages.adapter.BuildingOrderAdapter;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jakewharton.rxbinding.view.RxView;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.concurrent.TimeUnit;

import rx.Observer;
import rx.functions.Action1;

public class BuildingOrderFragment extends AppBaseFragment {

    /**
     * Analytics payload sent with every onPageEnd here. Its "page_index" is rewritten on each
     * load, so an ended page reports the page that was requested last.
     */
    private AnalyEventMap eventData = new AnalyEventMap();

    private RecyclerView recycler;
    private BuildingOrderAdapter orderAdapter;
    private EmptyView emptyView;
    /**
     * Request parameters shared by every load. "page" holds the last page asked for, which bottom
     * loads increment, and "page_size" stays at 24 as set in initParams.
     */
    private RequestParams params;
    private ImageView ivAddButton;
    private SwipyRefreshLayout swipyContainer;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_building_order;
    }

    @Override
    protected void initView(View view) {
        // Runs first so params and eventData exist before the refresh listener or the posted first
        // load can read them.
        initParams();

        swipyContainer = (SwipyRefreshLayout) view.findViewById(R.id.swipy_container);
        swipyContainer.setColorSchemeResources(R.color.color_theme, R.color.gray_mine_rank_index_tip);
        swipyContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {

                // Ends and restarts the analytics page on every top pull, so each load is reported
                // with the eventData current at that moment. Bottom pulls do this in getEngineerOrder.
                if (direction != SwipyRefreshLayoutDirection.BOTTOM) {
                    AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
                    AnalyzeAgent.getInstance().onPageStart();
                }

                getEngineerOrder(direction);
            }
        });

        ivAddButton = (ImageView) view.findViewById(R.id.iv_add_project);
        // ignore repeated clicks within two seconds
        RxView.clicks(ivAddButton).throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        SearchOrderSiteActivity.startActivity(mContext);
                    }
                });

        recycler = (RecyclerView) view.findViewById(R.id.building_site_recycler);
        recycler.setNestedScrollingEnabled(false);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        recycler.setLayoutManager(manager);
        orderAdapter = new BuildingOrderAdapter();
        recycler.setAdapter(orderAdapter);
        orderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's own data list, so this reads the tapped bean
                // and turns its id into the string extra that OrderDetailActivity expects.
                String orderId = "" + orderAdapter.getData().get(position).getId();

                OrderDetailActivity.startActivity(mContext, orderId);
            }
        });

        // The adapter shows this view only while its data list is empty. Later responses switch
        // its content between the net-error, API-error and no-orders states.
        emptyView = new EmptyView(mContext);
        orderAdapter.setEmptyView(emptyView);

        // Queues the first load to run after initView returns instead of during it. It uses TOP,
        // so page is reset to "1" and the list data is replaced.
        swipyContainer.post(new Runnable() {
            @Override
            public void run() {
                getEngineerOrder(SwipyRefreshLayoutDirection.TOP);
            }
        });
    }

    /**
     * Example of a bottom load when "page" is "2": previousPage is "2" and the request asks for
     * "3". On an error or a non-OK code, page goes back to "2", so the next bottom pull asks for
     * "3" again. Any direction other than BOTTOM resets page to "1" and replaces the list.
     */
    private void getEngineerOrder(final SwipyRefreshLayoutDirection direction) {
        swipyContainer.setRefreshing(true);

        final String previousPage = params.get("page");
        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            try {
                // If the stored page is not a number, the catch falls back to asking for page "1".
                int pageNumber = Integer.parseInt(params.get("page"));
                params.put("page", String.valueOf(++pageNumber));
            } catch (Exception e) {
                params.put("page", "1");
            }

            AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
            AnalyzeAgent.getInstance().onPageStart();

        } else {
            if (!swipyContainer.isRefreshing()) {
                swipyContainer.setRefreshing(true);
            }

            params.put("page", "1");
        }

        // Recorded after the page is decided, so analytics sees the page number actually sent in
        // this request.
        eventData.put("page_index", "" + params.get("page"));

        DecorationApiManager.getInstance(mContext).fetchOrders(params, new Observer<BaseResponse<BaseListResponseData<OrderBean>>>() {
            @Override
            public void onCompleted() {
                swipyContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    params.put("page", previousPage);
                }
                swipyContainer.setRefreshing(false);
                // Fills the empty view with the network error. The user only sees it when no
                // orders are loaded, so a failed bottom load leaves the list in place.
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<OrderBean>> response) {
                // A failed bottom load undoes its page increment here, the same way onError does.
                if (!Constants.RESPONSE_OK.equals(response.getCode()) && direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    params.put("page", previousPage);
                }
                if (Constants.RESPONSE_OK.equals(response.getCode())) {
                    if (SwipyRefreshLayoutDirection.TOP == direction) {
                        orderAdapter.setNewData(response.getData().getList());
                    } else {
                        orderAdapter.addData(response.getData().getList());
                    }

                    // Bottom pulls are turned off once the loaded count equals the server total.
                    // Example with total 30: after page 1 the list holds 24, so the direction is
                    // BOTH; after page 2 it holds 30, so only TOP remains.
                    if (orderAdapter.getData().size() == response.getData().getTotal()) {
                        swipyContainer.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        swipyContainer.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }

                    // The no-orders image and subtitle are set only for an OK response that leaves
                    // the list empty.
                    if (orderAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle("还没有订单~\n");
                    }
                } else if (response.getCode().equals(Constants.RESPONSE_RELOGIN)) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(response.getCode())) {
                    // For a no-permissions code, the redirect helper shows the description and
                    // leaves this screen for home.
                    ToastRedirect.showToastAndGoHome(getActivity(), response.getDescription());
                } else {
                    ToastView.showAutoDismiss(getContext(), response.getDescription());
                    // The API error goes into the empty view only when nothing is loaded, so
                    // orders already shown stay visible.
                    if (orderAdapter.getData().size() == 0) {
                        emptyView.setApiErrorView(response.getDescription());
                    }
                }
            }
        });
    }

    private void initParams() {
        params = new RequestParams();
        params.put("page", "1");
        params.put("page_size", "24");

        // Matches the first page set in params, so a page end that comes before any load reports
        // page 1.
        eventData.put("page_index", "1");
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);

        if (isVisibleToUser) {
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
        }
    }

    @Override
    public String getPageId() {
        return null;
    }
}
