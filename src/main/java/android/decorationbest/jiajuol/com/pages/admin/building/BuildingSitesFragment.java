/*
 * Shows a paged list of building sites for a single status, filled by pull-to-refresh at the top
 * and load-more at the bottom. initView copies the fragment arguments into request parameters,
 * builds the list with a header and an empty view, and schedules a first page-1 load. fetchData
 * then replaces or appends rows according to the refresh direction and keeps the "page" parameter
 * matched to what has actually loaded. The params and eventData maps are shared by the refresh
 * path and the response callbacks, and eventData carries the current page index into the analytics
 * page-turn events.
 */
package android.decorationbest.jiajuol.com.pages.admin.building;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.callback.OnAddBuildingSuccess;
import android.decorationbest.jiajuol.com.callback.OnUpdateBuildingSuccess;
import android.decorationbest.jiajuol.com.b.l;
import android.decorationbest.jiajuol.com.bean.BaseListBuildingSitesResponseData;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.EngineerBean;
import android.decorationbest.jiajuol.com.pages.AppBaseFragment;
import android.decorationbest.jiajuol.com.pages.admin.AdminDashBoardActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovel.data.analyze_lib.AnalyzeAgent;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

/**
 * The host activity must be a ManagerBuildingActivity, because fetchData casts getActivity() to it
 * on the status "0" list and would throw a ClassCastException otherwise.
 */
public class BuildingSitesFragment extends AppBaseFragment {
    private SwipyRefreshLayout swipyContainer;
    private RecyclerView rvBuildingSites;
    private AdminBuildingSitesAdapter buildingSitesAdapter;
    /**
     * Created in initParams and reused for every request; only its "page" entry changes after
     * setup.
     */
    private RequestParams params;

    /**
     * Stays "0" when there are no arguments; it becomes null if arguments exist without a "status"
     * key, which then selects the finished-site page id.
     */
    private String status = "0";        //工地状态 0：进行中
    /**
     * Holds page_index so that each onTurnPageEnd call reports the page that was on screen when
     * the turn happened.
     */
    private Map<String, Object> eventData = new HashMap<>();  //  埋点参数

    private EmptyView emptyView;
    private LinearLayout llListHead;         //  列表头部
    private TextView tvNewClueTotal;        //  工地总数


    /**
     * 网络请求获取工地列表
     *
     * @param direction 刷新方向
     */
    private void fetchData(final SwipyRefreshLayoutDirection direction) {
        // A top refresh always restarts at page 1; any other direction asks for the next page, so
        // a load-more from page 2 requests page 3.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!swipyContainer.a()) {
                swipyContainer.setRefreshing(true);
            }
            params.put("page", "1");
            eventData.put("page_index", params.get("page"));
        } else {
            int page_index = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(page_index + 1));
            // Closes the analytics segment for the page being left, before page_index moves to the
            // new page.
            AnalyzeAgent.getInstance().onTurnPageEnd(getPageId(), eventData);
            AnalyzeAgent.getInstance().onTurnPageStart(getPageId());
            eventData.put("page_index", params.get("page"));
        }

        // Captured here so that the callbacks can tell whether "page" has changed since this
        // request was sent.
        final String requestPage = params.get("page");
        l.a(mContext).p(params, new Observer<BaseResponse<BaseListBuildingSitesResponseData<EngineerBean>>>() {
            @Override
            public void onCompleted() {
                swipyContainer.setRefreshing(false);

            }

            @Override
            public void onError(Throwable e) {
                swipyContainer.setRefreshing(false);
                // Rolls back a failed load-more so the next attempt asks for the same page again.
                // The equality check skips the rollback when a top refresh has already reset
                // "page" to 1 in the meantime.
                if (direction != SwipyRefreshLayoutDirection.TOP && requestPage.equals(params.get("page"))) {
                    params.put("page", String.valueOf(Integer.parseInt(requestPage) - 1));
                }
                // The adapter shows this empty view only when it holds no rows, so a network
                // failure over an existing list leaves those rows visible.
                emptyView.setEmptyViewImageResource(R.mipmap.icon_net_error_view);
                emptyView.setEmptyViewSubTitle("您的网络不太流畅\n请检查您的设备是否联网");
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse<BaseListBuildingSitesResponseData<EngineerBean>> iRepairOrderBaseResponse) {
                // Same rollback as in onError, for any response code other than 1000 on a
                // load-more.
                if (!"1000".equals(iRepairOrderBaseResponse.getCode())
                        && direction != SwipyRefreshLayoutDirection.TOP && requestPage.equals(params.get("page"))) {
                    params.put("page", String.valueOf(Integer.parseInt(requestPage) - 1));
                }

                if ("1000".equals(iRepairOrderBaseResponse.getCode())) {

                    int total = iRepairOrderBaseResponse.getData().getTotal();
                    if (!TextUtils.isEmpty(String.valueOf(total))) {
                        // The header is removed when total is 0, so the count line never sits
                        // above the empty view.
                        tvNewClueTotal.setText(mContext.getString(R.string.building_total_text, total));
                        if (total == 0) {
                            buildingSitesAdapter.removeHeaderView(llListHead);
                        } else {
                            buildingSitesAdapter.setHeaderView(llListHead);
                        }
                    }
                    // A top refresh replaces every row, while load-more appends rows and ends the
                    // adapter's loading state.
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        buildingSitesAdapter.setNewData(iRepairOrderBaseResponse.getData().getList());
                        rvBuildingSites.a(0);
                    } else {
                        buildingSitesAdapter.addData(iRepairOrderBaseResponse.getData().getList());
                        buildingSitesAdapter.loadMoreComplete();
                    }

                    // Once every row is loaded, only pull-down stays enabled. With page_size 24
                    // and total 30, page 1 gives 24 rows, so both directions stay on; page 2 adds
                    // 6, which makes 30 and turns bottom loading off.
                    if (buildingSitesAdapter.getData().size() == total) {
                        swipyContainer.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        swipyContainer.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }

                    /**
                     * 判断是否有添加工地按钮
                     */
                    if ("0".equals(status)) {
                        // The add button appears only on the status "0" list, and only when the
                        // response reports engineer_add as 1.
                        if (iRepairOrderBaseResponse.getData().getEngineer_add() == 1) {
                            ((ManagerBuildingActivity) getActivity()).setAddBuildingBtnVisiable(true);
                        } else {
                            ((ManagerBuildingActivity) getActivity()).setAddBuildingBtnVisiable(false);
                        }
                    }

                    /**
                     * 当列表没有数据的时候，设置空数据视图
                     */
                    if (buildingSitesAdapter.getData().size() == 0) {
                        // The subtitle depends on the status, and on the status "0" list also on
                        // whether adding a site is allowed.
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        if ("0".equals(status)) {
                            if (iRepairOrderBaseResponse.getData().getEngineer_add() == 1) {
                                emptyView.setEmptyViewSubTitle("您还没有参与的工地~\n点击“+”按钮添加工地信息，让管理更轻松。");
                            } else {
                                emptyView.setEmptyViewSubTitle("您目前还没有参与的工地\n可以请同事把您加到已有的工地里");
                            }
                        } else {
                            emptyView.setEmptyViewSubTitle("您还没有完工工地~\n当工地完成交付时，自动转为完工工地。");
                        }
                    }
                } else if ("1004".equals(iRepairOrderBaseResponse.getCode())) {
                    // Code 1004 shows the server's description and forces the user out to the
                    // login screen.
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), iRepairOrderBaseResponse.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if ("1005".equals(iRepairOrderBaseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), iRepairOrderBaseResponse.getDescription());
                    // Code 1005 shows the server's description and opens the admin dashboard.
                    AdminDashBoardActivity.startActivity(mContext);
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), iRepairOrderBaseResponse.getDescription());
                    // For any other code the description is only used as the empty-view text when
                    // the list holds no rows.
                    if (buildingSitesAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle(iRepairOrderBaseResponse.getDescription());
                    }
                }
            }
        });
    }

    private void initParams() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            status = arguments.getString("status");
        }
        params = new RequestParams();
        params.put("status", status);
        params.put("page", "1");
        // Each request asks for 24 rows, which is the step the page counter advances by.
        params.put("page_size", "24");

        eventData.put("page_index", "1");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_building_sites;
    }

    @Override
    public String getPageId() {
        // The page id depends on status, so the ongoing and finished lists report to analytics
        // separately.
        return "0".equals(status) ? "page_building_site" : "page_finish_site";
    }

    @Override
    protected void initView(View view) {
        // Has to run first, because status, and with it getPageId, is read by everything set up
        // below.
        initParams();
        swipyContainer = (SwipyRefreshLayout) view.findViewById(R.id.swipy_container);
        swipyContainer.setColorSchemeResources(R.color.color_theme, R.color.gray_mine_rank_index_tip);
        swipyContainer.setOnRefreshListener(new SwipyRefreshLayout.a() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    // Only a pull-down closes and reopens the analytics page here, because
                    // fetchData already does this for load-more.
                    AnalyzeAgent.getInstance().onTurnPageEnd(getPageId(), eventData);
                    AnalyzeAgent.getInstance().onTurnPageStart(getPageId());
                }
                fetchData(direction);
            }
        });

        rvBuildingSites = (RecyclerView) view.findViewById(R.id.rv_building_sites);
        // Inflated without a parent so that the adapter can add it as a header, or remove it
        // later, based on the total.
        llListHead = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_head_4_clue_list, null);
        tvNewClueTotal = (TextView) llListHead.findViewById(R.id.tv_clue_total);


        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rvBuildingSites.setLayoutManager(layoutManager);
        buildingSitesAdapter = new AdminBuildingSitesAdapter();
        rvBuildingSites.setAdapter(buildingSitesAdapter);
        buildingSitesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                /**
                 * 工地详情
                 */
                BuildingProjectDetailActivity.startActivity(mContext,
                        buildingSitesAdapter.getItem(position).getId(),
                        buildingSitesAdapter.getItem(position).getStage(),
                        buildingSitesAdapter.getItem(position).getTitle(),
                        buildingSitesAdapter.getItem(position).getCover(),
                        buildingSitesAdapter.getItem(position).getRand_cover());

            }
        });

        // Its image and subtitle are set later by fetchData, depending on whether the list is
        // empty, the network failed, or the server returned an error.
        emptyView = new EmptyView(getContext());
        buildingSitesAdapter.setEmptyView(emptyView);
        // The first load runs 500 ms after the views are built, as a top refresh, so it fetches
        // page 1 and turns the refresh indicator on.
        swipyContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchData(SwipyRefreshLayoutDirection.TOP);
            }
        }, 500);

    }

    @Subscribe
    public void onAddBuildingSiteSuccess(OnAddBuildingSuccess event) {
        // Only the ongoing list reloads when a site is added, because a new site is not expected
        // on the finished list.
        if ("0".equals(status)) {
            fetchData(SwipyRefreshLayoutDirection.TOP);
        }
    }

    @Subscribe
    public void onUpadateBuildingSiteSuccess(OnUpdateBuildingSuccess event) {
        // The event can arrive before initView has created the adapter, and in that case it is
        // ignored.
        if (buildingSitesAdapter != null) {
            buildingSitesAdapter.updateBuildingsite(event.getEngineerBean());
        }
    }

    @Override
    public void onVisibleToUserChanged(boolean visibleToUser, boolean hint) {
        super.onVisibleToUserChanged(visibleToUser, hint);
        // Starts analytics timing when the tab becomes visible and ends it, with the current
        // page_index, when the tab is hidden.
        if (visibleToUser) {
            AnalyzeAgent.getInstance().onTurnPageStart(getPageId());
        } else {
            AnalyzeAgent.getInstance().onTurnPageEnd(getPageId(), eventData);
        }
    }
}
