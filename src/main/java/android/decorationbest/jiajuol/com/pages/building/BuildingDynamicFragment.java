/*
 * Shows construction-site update records in a swipe-to-refresh list: page 1 loads on start and on
 * pull-down, and the next page loads on pull-up. initView sets up the layout, the adapter and the
 * click handlers, then posts the first load. getEngineerDynamic moves or resets the shared "page"
 * entry in params and calls fetchProjectRecordPage. Its observer then replaces or appends the
 * adapter data, rolls the page number back on failure and handles each response code. eventData
 * carries the current page index into the analytics page-end events, which fire on refresh and on
 * visibility changes.
 */
package android.decorationbest.jiajuol.com.pages.building;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.ProjectRecord;
import android.decorationbest.jiajuol.com.bean.ProjectRecordResponseData;
import android.decorationbest.jiajuol.com.pages.AppBaseFragment;
import android.decorationbest.jiajuol.com.pages.adapter.BuildingDynamicAdapter;
import android.decorationbest.jiajuol.com.pages.admin.PhotoPageActivity;
import android.decorationbest.jiajuol.com.pages.admin.building.BuildingProjectDetailActivity;
import android.decorationbest.jiajuol.com.pages.building.smartbuilding.SmartBuildingProjectDetailActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import rx.Observer;

/**
 * 施工顶部标签 工地动态
 */
public class BuildingDynamicFragment extends AppBaseFragment {

    private SwipyRefreshLayout swipyContainer;
    private RecyclerView buildingSiteRecycler;
    private BuildingDynamicAdapter buildingSiteAdapter;
    private EmptyView emptyView;
    /**
     * Paging state shared across requests: "page" holds the number of the most recently requested
     * page, and "page_size" is fixed by initParams.
     */
    private RequestParams params;
    /**
     * 统计
     **/
    private AnalyEventMap eventData = new AnalyEventMap();


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_building_dynamic;
    }

    @Override
    protected void initView(View rootView) {
        // Must run first, because both the posted first load and the refresh listener read params.
        initParams();
        swipyContainer = (SwipyRefreshLayout) rootView.findViewById(R.id.swipy_container);
        swipyContainer.setColorSchemeResources(R.color.color_theme, R.color.gray_mine_rank_index_tip);
        swipyContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A pull-down counts as a new page view, so the current analytics page is ended
                // with its last page_index and a new one is started. Pull-up does the same inside
                // getEngineerDynamic.
                if (direction != SwipyRefreshLayoutDirection.BOTTOM) {
                    AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
                    AnalyzeAgent.getInstance().onPageStart();
                }
                getEngineerDynamic(direction);
            }
        });
        buildingSiteRecycler = (RecyclerView) rootView.findViewById(R.id.building_site_recycler);
        buildingSiteRecycler.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        buildingSiteRecycler.setLayoutManager(linearLayoutManager);
        buildingSiteAdapter = new BuildingDynamicAdapter();
        buildingSiteRecycler.setAdapter(buildingSiteAdapter);
        buildingSiteAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Records of type 2 open the smart-building detail screen, which also receives the
                // status and the "list" source. Every other type opens the regular detail screen.
                // Engineer id and stage are turned into strings by concatenation.
                if (buildingSiteAdapter.getItem(position).getType() == 2) {
                    SmartBuildingProjectDetailActivity.startActivity(mContext,
                            buildingSiteAdapter.getItem(position).getEngineer_id() + "",
                            buildingSiteAdapter.getItem(position).getStage() + "",
                            buildingSiteAdapter.getItem(position).getShow_title(),
                            buildingSiteAdapter.getItem(position).getShow_sub_title(),
                            buildingSiteAdapter.getItem(position).getStatus(),
                            buildingSiteAdapter.getItem(position).getCover(),
                            buildingSiteAdapter.getItem(position).getRand_cover(),
                            "list");
                } else {
                    BuildingProjectDetailActivity.startActivity(mContext,
                            buildingSiteAdapter.getItem(position).getEngineer_id() + "",
                            buildingSiteAdapter.getItem(position).getStage() + "",
                            buildingSiteAdapter.getItem(position).getShow_title(),
                            buildingSiteAdapter.getItem(position).getShow_sub_title(),
                            buildingSiteAdapter.getItem(position).getCover(),
                            buildingSiteAdapter.getItem(position).getRand_cover());
                }
            }
        });
        buildingSiteAdapter.setOnChildPhotoClickListener(new BuildingDynamicAdapter.OnChildPhotoClickListener() {
            @Override
            public void onClick(int parentPosition, int childPosition, View clickPhotoView) {
                // Opens the photo pager on the tapped record's photo list, starting at the tapped
                // thumbnail's index.
                PhotoPageActivity.startActivity(getContext(), buildingSiteAdapter.getData().get(parentPosition).getPhoto(), childPosition, "", 2, false);

            }
        });
        emptyView = new EmptyView(mContext);
        // The adapter shows this view while it has no items. Later responses switch it between
        // network-error, API-error and empty-state content.
        buildingSiteAdapter.setEmptyView(emptyView);
        // Runs the first load on a later UI-thread pass instead of inside initView, as a pull-down
        // refresh.
        swipyContainer.post(new Runnable() {
            @Override
            public void run() {
                getEngineerDynamic(SwipyRefreshLayoutDirection.TOP);
            }
        });
    }

    private void getEngineerDynamic(final SwipyRefreshLayoutDirection direction) {
        swipyContainer.setRefreshing(true);
        // Saved so that a failed or rejected load-more can roll back. Example: page "3" is bumped
        // to "4"; on error "3" is put back, so the next pull-up asks for page 4 again.
        final String previousPage = params.get("page");
        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            try {
                // If the stored page cannot be parsed, the request falls back to page 1.
                int page = Integer.parseInt(params.get("page"));
                params.put("page", String.valueOf(page + 1));
            } catch (Exception e) {
                params.put("page", "1");
            }
            // Called after the page number is bumped but before page_index is updated, so the
            // ended analytics page reports the previous page.
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            // 下拉刷新和初始化是相同效果
            if (!swipyContainer.isRefreshing()) {
                swipyContainer.setRefreshing(true);
            }
            // Pull-down and the first load always restart at page 1; onNext then replaces the list
            // instead of appending to it.
            params.put("page", "1");
        }
        eventData.put("page_index", "" + params.get("page"));
        DecorationApiManager.getInstance(mContext).fetchProjectRecordPage(params, new Observer<BaseResponse<ProjectRecordResponseData<ProjectRecord>>>() {
            @Override
            public void onCompleted() {
                swipyContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                swipyContainer.setRefreshing(false);
                if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    params.put("page", previousPage);
                }
                // The adapter shows this view only while it has no items, so existing rows stay
                // visible after a failed load-more.
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<ProjectRecordResponseData<ProjectRecord>> response) {
                // A non-OK code on load-more also restores the old page number, the same as a
                // thrown error.
                if (!Constants.RESPONSE_OK.equals(response.getCode()) && direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    params.put("page", previousPage);
                }
                if (Constants.RESPONSE_OK.equals(response.getCode())) {
                    if (SwipyRefreshLayoutDirection.TOP == direction) {
                        buildingSiteAdapter.setNewData(response.getData().getList());
                    } else {
                        buildingSiteAdapter.addData(response.getData().getList());
                    }
                    // Pull-up is disabled once the loaded count equals the server total. Example:
                    // with a total of 30 and 24 per page, the first page leaves 24 rows, so BOTH;
                    // the second page adds 6, reaching 30, so TOP only.
                    if (buildingSiteAdapter.getData().size() == response.getData().getTotal()) {
                        swipyContainer.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        swipyContainer.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                    // An empty OK response switches the empty view to the "no updates yet" image
                    // and text.
                    if (buildingSiteAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle("还没有工地动态~\n");
                    }
                } else if (response.getCode().equals(Constants.RESPONSE_RELOGIN)) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(response.getCode())) {
                    ToastRedirect.showToastAndGoHome(getActivity(), response.getDescription());
                } else {
                    ToastView.showAutoDismiss(getContext(), response.getDescription());
                    // On other API errors the message is shown as a toast, and the error view is
                    // set only when nothing has loaded yet.
                    if (buildingSiteAdapter.getData().size() == 0) {
                        emptyView.setApiErrorView(response.getDescription());
                    }
                }
            }
        });
    }

    private void initParams() {
        params = new RequestParams();
        params.put("page", "1");
        // 24 rows per request; this size drives how soon the loaded count reaches the server
        // total.
        params.put("page_size", "24");
        eventData.put("page_index", "1");
    }

    @Override
    public String getPageId() {
        // Analytics page id used by every onPageEnd call in this fragment.
        return "page_main_tab_site_dynamic";
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeForced) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeForced);
        // Visibility changes start or end the analytics page, with the last requested page index
        // attached.
        if (isVisibleToUser) {
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
        }
    }
}
