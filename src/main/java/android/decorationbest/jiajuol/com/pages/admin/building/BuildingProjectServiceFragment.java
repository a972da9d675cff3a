/*
 * Loads and shows the member list of one project's service team. initView builds the header, the
 * refresh layout and the list, then posts a first top-direction load after a 500 ms delay;
 * fetchRecordData sends the parameters prepared by initParams and routes the response by its code
 * into the adapter, the empty view, the header's manage button and the optional
 * OnLoadEngineerComplete listener. The fragment stays registered on EventBus from onCreate to
 * onDestroy, so a posted team-update event triggers a fresh top load. Visibility changes and top
 * refreshes drive the analytics page start and end calls, all sharing one event map.
 */
package android.decorationbest.jiajuol.com.pages.admin.building;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseListBuildingTeamResponseData;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.EmployeerBean;
import android.decorationbest.jiajuol.com.callback.OnUpdateBuildingTeamSuccess;
import android.decorationbest.jiajuol.com.pages.AppBaseFragment;
import android.decorationbest.jiajuol.com.pages.adapter.EngineerTeamAdapter;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.pages.views.SectionView;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.AppUtils;
import com.raltetor.base.common.utils.DensityUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

/**
 * Shows a project's service team in a pull-to-refresh list. It reloads from the top whenever a
 * OnUpdateBuildingTeamSuccess is posted on EventBus, and reports page start and end to analytics.
 */
public class BuildingProjectServiceFragment extends AppBaseFragment {

    private SwipyRefreshLayout swipeContainer;
    private RecyclerView rvEngineerTeam;
    private EngineerTeamAdapter engineerTeamAdapter;
    private SectionView sectionHeaderView;
    /**
     * Taken from the "projectId" argument; it stays null when the fragment has no arguments.
     */
    private String engineerId;
    /**
     * Built once in initParams and reused for every fetch, so each request sends the same entries:
     * at most an engineer_id.
     */
    private RequestParams params;
    /**
     * Optional; when null the project info in each successful response is simply not forwarded.
     */
    private OnLoadEngineerComplete onLoadInfoComplete;
    private EmptyView emptyView;
    /**
     * The same map instance is passed to every onPageEnd call, both from refreshes and from
     * visibility changes.
     */
    private AnalyEventMap eventData = new AnalyEventMap();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_engineer_team;
    }

    @Override
    protected void initView(View view) {
        // Must run before the first fetch, because fetchRecordData sends params as they stand.
        initParams();
        sectionHeaderView = (SectionView) view.findViewById(R.id.section_view);
        sectionHeaderView.setTitle("成员");
        sectionHeaderView.setSubTitle("（工地信息仅限参与成员可见）");
        // 7 dp is converted to pixels for the current screen density before being applied on all
        // four sides.
        int padding = DensityUtil.dp2px(mContext, 7);
        sectionHeaderView.getmRightBtn().setPadding(padding, padding, padding, padding);
        sectionHeaderView.setRightBtn(R.mipmap.ic_manage_engineer_team, new SectionView.OnRightBtnClickListener() {
            @Override
            public void onClick(View view) {
                // The manage screen opens only when at least one member is listed; it receives the
                // current member ids and an empty second list.
                if (engineerTeamAdapter.getItemCount() > 0) {
                    UpdateEngineerTeamActivity.startActivity(
                            getActivity(),
                            engineerId,
                            "0",
                            engineerTeamAdapter.getIds(),
                            new ArrayList<String>()
                    );
                }
            }
        });
        emptyView = new EmptyView(mContext);
        swipeContainer = (SwipyRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeContainer.setColorSchemeResources(
                R.color.color_theme,
                R.color.gray_mine_rank_index_tip);
        swipeContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A pull from the top ends the current analytics page and starts a new one before
                // reloading, so each refresh counts as a new page view.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
                    AnalyzeAgent.getInstance().onPageStart();
                }
                fetchRecordData(direction);
            }
        });
        rvEngineerTeam = (RecyclerView) view.findViewById(R.id.rv_engineer_team);
        rvEngineerTeam.setLayoutManager(new LinearLayoutManager(mContext));
        engineerTeamAdapter = new EngineerTeamAdapter(mContext);
        rvEngineerTeam.setAdapter(engineerTeamAdapter);
        // Set before any data arrives so the adapter can show it while the list is empty.
        engineerTeamAdapter.setEmptyView(emptyView);
        engineerTeamAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override public void onItemChildClick(BaseQuickAdapter adapter, View view,
                    int position) {
                // Only taps on the phone icon react; other child views in the row are ignored
                // here.
                if (view.getId() == R.id.iv_phone) {
                    AppUtils.callPhone(mContext, engineerTeamAdapter.getItem(position).getPhone());
                }
            }
        });
        // Posted on the refresh layout's message queue, so the first load runs after initView
        // returns and always as a TOP load that replaces the list.
        swipeContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchRecordData(SwipyRefreshLayoutDirection.TOP);
            }
        }, 500);
        rvEngineerTeam.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scrolling up turns pull-to-refresh off until the top is reached and scrolling
                // down turns it back on. A zero dy leaves the current state unchanged.
                if (dy < 0) {
                    swipeContainer.setEnabled(!recyclerView.canScrollVertically(-1));
                } else if (dy > 0) {
                    swipeContainer.setEnabled(true);
                }
            }
        });
    }

    private void fetchRecordData(final SwipyRefreshLayoutDirection direction) {
        // A user pull has already set the spinner, so it is only switched on here for programmatic
        // loads such as the delayed first load and the event-driven reload.
        if (!swipeContainer.isRefreshing()) {
            swipeContainer.setRefreshing(true);
        }
        DecorationApiManager.getInstance(mContext).fetchBuildingTeams(
                params,
                new Observer<BaseResponse<BaseListBuildingTeamResponseData<EmployeerBean>>>() {

                    @Override
                    public void onCompleted() {
                        // Either onCompleted or onError ends the request, and both switch the
                        // spinner off.
                        swipeContainer.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a request failure the adapter's data is left as it was; the empty
                        // view switches to its network-error state and is shown only if the list
                        // is empty.
                        emptyView.setLocation(1);
                        swipeContainer.setRefreshing(false);
                        emptyView.setNetErrorView(e);
                    }

                    @Override
                    public void onNext(BaseResponse<BaseListBuildingTeamResponseData<EmployeerBean>> responseData) {
                        // The response code picks one of four paths: success, forced re-login,
                        // missing permission, or any other code shown as a message.
                        if (Constants.RESPONSE_OK.equals(responseData.getCode())) {
                            if (onLoadInfoComplete != null) {
                                // The project info is forwarded before the member list is updated,
                                // on every successful response.
                                onLoadInfoComplete.onLoadComplete(responseData.getData().getInfo());
                            }
                            // TOP replaces the whole list; any other direction appends the
                            // returned members to the existing ones.
                            if (SwipyRefreshLayoutDirection.TOP == direction) {
                                engineerTeamAdapter.setNewData(responseData.getData().getMembers());
                            } else {
                                engineerTeamAdapter.addData(responseData.getData().getMembers());
                            }
                            // Checked after the update, so it reflects the merged list rather than
                            // just the latest response.
                            if (engineerTeamAdapter.getData().size() == 0) {
                                emptyView.setLocation(1);
                                emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                                emptyView.setEmptyViewSubTitle("这个工地尚未添加服务团队~\n添加服务团队，让管理更轻松。");
                            }
                            // Only a value of exactly 1 shows the manage button; for example 0 or
                            // 2 hides it.
                            if (responseData.getData().getEngineer_add() == 1) {
                                sectionHeaderView.getmRightBtn().setVisibility(View.VISIBLE);
                            } else {
                                sectionHeaderView.getmRightBtn().setVisibility(View.GONE);
                            }
                        } else if (Constants.RESPONSE_RELOGIN.equals(responseData.getCode())) {
                            // The application context is used for the toast because the screen is
                            // left immediately afterwards by the forced login.
                            ToastView.showAutoDismiss(
                                    mContext.getApplicationContext(),
                                    responseData.getDescription()
                            );
                            LoginActivity.startActivityForceExit(mContext);
                        } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(responseData.getCode())) {
                            ToastRedirect.showToastAndGoHome(getActivity(), responseData.getDescription());
                        } else {
                            // For any other code the existing rows are kept; the server's
                            // description is toasted and, when nothing is listed, also shown as
                            // the empty view's subtitle.
                            ToastView.showAutoDismiss(getContext(), responseData.getDescription());
                            if (engineerTeamAdapter.getData().size() == 0) {
                                emptyView.setLocation(1);
                                emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                                emptyView.setEmptyViewSubTitle(responseData.getDescription());
                            }
                        }
                    }
                }
                                                                  );
    }

    private void initParams() {
        // Without arguments engineerId stays null and params ends up empty.
        if (getArguments() != null) {
            engineerId = getArguments().getString("projectId");
        }
        params = new RequestParams();
        // Null and empty ids are both skipped, so the key is either present with a non-empty value
        // or absent.
        if (!TextUtils.isEmpty(engineerId)) {
            params.put("engineer_id", engineerId);
        }
    }

    @Override
    public String getPageId() {
        return "page_common_site_service_team";
    }

    public void setOnLoadInfoComplete(OnLoadEngineerComplete onLoadInfoComplete) {
        this.onLoadInfoComplete = onLoadInfoComplete;
    }

    /**
     * The null check allows this to be called before initView has created the refresh layout.
     */
    public void setSwipeRefreshLayoutEnable(boolean flag) {
        if (swipeContainer != null) {
            swipeContainer.setEnabled(flag);
        }
    }

    public interface OnLoadEngineerComplete {
        void onLoadComplete(BaseListBuildingTeamResponseData.EnginnerInfo enginnerInfo);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is tied to the fragment's lifetime rather than its view, and onDestroy
        // removes it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onUpdateEngineerTeamSuccess(OnUpdateBuildingTeamSuccess onUpdateBuildingTeamSuccess) {
        // Any posted OnUpdateBuildingTeamSuccess reloads from the top, replacing the listed
        // members.
        fetchRecordData(SwipyRefreshLayoutDirection.TOP);
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeByActivity) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeByActivity);
        // Becoming visible starts an analytics page and becoming hidden ends it with the shared
        // event map.
        if (isVisibleToUser) {
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
        }
    }
}
