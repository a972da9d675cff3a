/*
 * Shows a construction project's progress as a statistics header above a paged list of current
 * process steps, inside a two-way swipe refresh layout. Each load first requests the project
 * statistics, which set the project status and fill the header, and the statistics observer then
 * requests the first page of the list whether that call succeeded or failed. The list request
 * reads the shared params map, whose page value moves forward on pull-up and back on a failed
 * pull-up, and picks the empty view's look from the status. Loads start from a short delayed post
 * after view setup, from either pull direction, and from an UpdateRecordEvent received between
 * onCreate and onDestroy; each is skipped when the network check fails.
 */
package android.decorationbest.jiajuol.com.pages.building.smartbuilding;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseListResponseData;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.FilterItem;
import android.decorationbest.jiajuol.com.bean.ProjectProgressInfo;
import android.decorationbest.jiajuol.com.bean.ProjectStatInfo;
import android.decorationbest.jiajuol.com.callback.UpdateRecordEvent;
import android.decorationbest.jiajuol.com.pages.AppBaseFragment;
import android.decorationbest.jiajuol.com.pages.adapter.NoPlanAdapter;
import android.decorationbest.jiajuol.com.pages.adapter.ProjectProgressAdapter;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.pages.smart2building.AddBuildingRecordActivity;
import android.decorationbest.jiajuol.com.pages.views.SectionView;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.NetWorkUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

public class SmartBuildingProjectProgressFragment extends AppBaseFragment implements View.OnClickListener {

    private RecyclerView rvProgressList;
    private ProjectProgressAdapter projectProgressAdapter;
    private EmptyView emptyView;
    /**
     * Request parameters for the list, built once in initParams and shared by every page request;
     * page is the only entry changed afterwards.
     */
    private RequestParams params;
    private String engineerId;
    /**
     * Project status code, first parsed from the arguments and then replaced by each successful
     * statistics response; the list callback reads it to choose its empty state.
     */
    private int status;
    private SwipyRefreshLayout mSwipLayout;
    private List<ProjectProgressInfo> processInfos = new ArrayList<>();
    private String show_title;
    /**
     * A single header view inflated once and reused: it is set, removed and set again on the
     * adapter as the status changes, and its text views are refilled on every statistics response.
     */
    private View progressHeader;



    private TextView tvRemainingDuration;
    private TextView tvSchedule;
    private TextView tvOvertime;
    private TextView tvFinish;
    private TextView tvUnstart;
    private TextView tvProgress;
    private SectionView sectionCurrentProcess;

    /**
     * Requests one page of process steps with the shared params. TOP asks for page 1 and replaces
     * the list; BOTTOM asks for the page after the one last requested and appends it.
     */
    private void fectProcessList(final SwipyRefreshLayoutDirection direction){
        mSwipLayout.setRefreshing(true);
        if (direction == SwipyRefreshLayoutDirection.BOTTOM){//加载更多
            // parseInt relies on initParams having put a numeric page before any load.
            int page = Integer.parseInt(params.get("page")) + 1;
            params.put("page", String.valueOf(page));
        }else {
            if (!mSwipLayout.isRefreshing()){
                mSwipLayout.setRefreshing(true);
            }
            params.put("page", "1");
        }
        DecorationApiManager.getInstance(mContext).fetchProjectProgressList(params, new Observer<BaseResponse<BaseListResponseData<ProjectProgressInfo>>>() {
            @Override
            public void onCompleted() {
                mSwipLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipLayout.setRefreshing(false);
                // A failed load-more goes back to the last page shown, so pulling up again asks for the same page.
                if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    params.put("page", String.valueOf(Integer.parseInt(params.get("page")) - 1));
                }
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<ProjectProgressInfo>> response) {
                if (response.getCode().equals(Constants.RESPONSE_OK)) {
                    //设置刷新
                    int total = response.getData().getTotal();
                    processInfos = response.getData().getList();
                    // Only a TOP load replaces the rows; any other direction appends, so rows from
                    // pages 1 to n stay in request order.
                    if (SwipyRefreshLayoutDirection.TOP == direction){
                        projectProgressAdapter.setNewData(response.getData().getList());

                    }else {
                        projectProgressAdapter.addData(response.getData().getList());
                    }
                    // Pull-up stays on while fewer rows are loaded than the server total. With
                    // page_size 24 and total 50, pages 1, 2 and 3 give 24, 48 and 50 rows: the
                    // first two leave BOTH, the third switches to TOP only.
                    if (projectProgressAdapter.getData().size() == total) {
                        mSwipLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        mSwipLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                    // The section title counts the server total, not the rows loaded so far.
                    sectionCurrentProcess.setTitle("当前工序 (" + total + "个)");

                    //空态显示
                    if (status == 1){
                        ViewGroup.LayoutParams layoutParams = emptyView.getLayoutParams();
                        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        emptyView.setLayoutParams(layoutParams);
                        //未开工-无施工计划
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle(mContext.getResources().getString(R.string.building_no_schedule));
                        projectProgressAdapter.removeAllHeaderView();
                        return;
                    }
                    // Status 30 keeps the header and puts a wrap-content finished state under it;
                    // like status 1 it returns before the zero-total case.
                    if (status == 30){
                        projectProgressAdapter.setHeaderView(progressHeader);
                        ViewGroup.LayoutParams layoutParams = emptyView.getLayoutParams();
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        emptyView.setLayoutParams(layoutParams);
                        //竣工
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_smart_finish);
                        emptyView.setEmptyViewSubTitle(mContext.getResources().getString(R.string.building_finish));
                        return;
                    }
                    // For any other status, only a zero total gets the not-started image and text;
                    // wrap-content keeps it below the header.
                    if (total == 0) {
                        ViewGroup.LayoutParams layoutParams = emptyView.getLayoutParams();
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        emptyView.setLayoutParams(layoutParams);
                        //数据为0显示空态
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_smart_not_started);
                        emptyView.setEmptyViewSubTitle("暂无进行中工序！");
                    }
                }else if (response.getCode().equals(Constants.RESPONSE_RELOGIN)){
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                }else if(Constants.RESPONSE_NO_PERMISSIONS.equals(response.getCode())){
                    ToastRedirect.showToastAndGoHome(mContext,response.getDescription());
                }else {
                    ToastView.showAutoDismiss(mContext, response.getDescription());
                }

            }
        });
    }
    /**
     * Loads the header statistics and then, from onCompleted or onError, the first page of the
     * list. Rx sends onCompleted after onNext, so status is already updated when the list callback
     * reads it.
     */
    private void fectProjectStat(){
        // The header goes on before the request so it shows at once; setHeaderAndEmpty lets the
        // empty view appear below the header rather than replace it when the list has no rows.
        projectProgressAdapter.setHeaderView(progressHeader);
        projectProgressAdapter.setHeaderAndEmpty(true);
        mSwipLayout.setRefreshing(true);
        // A fresh local map, separate from the list's paging params; engineer_id is left out when
        // empty.
        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(engineerId)){
            params.put("engineer_id",engineerId);
        }
        DecorationApiManager.getInstance(mContext).fetchProjectStat(params, new Observer<BaseResponse<ProjectStatInfo>>() {
                    @Override
                    public void onCompleted() {
                        fectProcessList(SwipyRefreshLayoutDirection.TOP);

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed statistics call still reloads the list, and the toast shows the
                        // raw exception message.
                        fectProcessList(SwipyRefreshLayoutDirection.TOP);
                        ToastView.showAutoDismiss(mContext, e.getMessage());
                        // With the header still attached, the empty view is shrunk to its content
                        // so it sits under the header instead of filling the screen.
                        if (projectProgressAdapter.getHeaderLayoutCount() > 0){
                            ViewGroup.LayoutParams layoutParams = emptyView.getLayoutParams();
                            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            emptyView.setLayoutParams(layoutParams);
                        }
                    }

                    @Override
                    public void onNext(BaseResponse<ProjectStatInfo> response) {
                        if (response.getCode().equals(Constants.RESPONSE_OK)) {
                            status = response.getData().getStatus();
                            // Restores the main adapter on every OK response, replacing a
                            // NoPlanAdapter set by an earlier status-1 response.
                            rvProgressList.setAdapter(projectProgressAdapter);
                            switch (status){
                                // Status 1 attaches an adapter with no items and a message about
                                // planning on the PC side; the list request that follows still
                                // updates projectProgressAdapter, which stays detached until a
                                // later response with another status.
                                case 1:
                                    List<FilterItem> stringList = new ArrayList<>();
                                    final NoPlanAdapter adapter = new NoPlanAdapter(stringList,"请先在PC端规划施工计划，才能显示进度！");
                                    rvProgressList.setAdapter(adapter);
                                    projectProgressAdapter.removeAllHeaderView();
                                    break;
                                // Statuses other than 1, 10, 20 and 30 change no adapter or header
                                // settings here; the header fields below are still filled.
                                case 10:
                                case 20:
                                    projectProgressAdapter.setHeaderView(progressHeader);
                                    break;
                                case 30:
                                    projectProgressAdapter.setHeaderView(progressHeader);
                                    ViewGroup.LayoutParams layoutParams = emptyView.getLayoutParams();
                                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    emptyView.setLayoutParams(layoutParams);
                                    //竣工
                                    emptyView.setEmptyViewImageResource(R.mipmap.icon_smart_finish);
                                    emptyView.setEmptyViewSubTitle(mContext.getResources().getString(R.string.building_finish));
                                    break;
                            }
                            ProjectStatInfo data = response.getData();
                            tvOvertime.setText(data.getDelay() + "");
                            tvFinish.setText(data.getFinish() + "");
                            tvUnstart.setText(data.getUnstart() + "");
                            tvProgress.setText(data.getFinish_percent());
                            // Start and end dates are shown as the server sends them, joined by a
                            // hyphen.
                            tvSchedule.setText("工期  " + data.getPlan_start_date() + "-" + data.getPlan_end_date());
                            // Html.fromHtml colours only the day count and its unit inside the
                            // remaining-days text.
                            String remainingText = "剩余" + "<font color='#333333'>" + data.getLeft_days() + "天" + "</font> ";
                            tvRemainingDuration.setText(Html.fromHtml(remainingText));
                        } else {
                            ToastView.showAutoDismiss(mContext, response.getDescription());
                        }
                    }
                }
        );

    }

    /**
     * Returns false and puts the UI in an offline state when there is no network; callers start
     * requests only on true. With no rows loaded the header is removed and the empty view shows a
     * connection error; with rows loaded they stay and a toast is shown instead.
     */
    private boolean getNetIsAvailable() {
        if (!NetWorkUtil.isNetworkAvailable(mContext)) {
            mSwipLayout.setRefreshing(false);
            if (projectProgressAdapter.getData().size() == 0){
                projectProgressAdapter.removeAllHeaderView();
                projectProgressAdapter.setNewData(new ArrayList<>());
                emptyView.setNetErrorView(new ConnectException());
            }else {
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, new ConnectException());
            }
            return false;
        }
        return true;
    }

    private void initListViewHeader() {
        // Built before any load so the header text views exist when the statistics arrive.
        progressHeader = LayoutInflater.from(getContext()).inflate(R.layout.item_5_project_progress_head, null);
        tvOvertime = (TextView) progressHeader.findViewById(R.id.tv_overtime);
        tvFinish = (TextView) progressHeader.findViewById(R.id.tv_finish);
        tvUnstart = (TextView) progressHeader.findViewById(R.id.tv_unstart);
        tvProgress = (TextView) progressHeader.findViewById(R.id.tv_progress);
        LinearLayout llOvertime = (LinearLayout) progressHeader.findViewById(R.id.ll_overtime);
        LinearLayout llFinish = (LinearLayout) progressHeader.findViewById(R.id.ll_finish);
        LinearLayout llUnstart = (LinearLayout) progressHeader.findViewById(R.id.ll_unstart);
        LinearLayout llSchedule = (LinearLayout) progressHeader.findViewById(R.id.ll_schedule);
        tvRemainingDuration = (TextView) progressHeader.findViewById(R.id.tv_remaining_duration);
        tvSchedule = (TextView) progressHeader.findViewById(R.id.tv_schedule);
        // The four blocks are routed to this fragment's onClick by view id.
        llOvertime.setOnClickListener(this);
        llFinish.setOnClickListener(this);
        llUnstart.setOnClickListener(this);
        llSchedule.setOnClickListener(this);
        sectionCurrentProcess = (SectionView) progressHeader.findViewById(R.id.section_current_process);
    }

    /**
     * Reads the engineer id, title and starting status from the arguments, then builds paging
     * params starting at page 1 with 24 rows per page and a fixed status of 2. project_status is
     * parsed with Integer.valueOf, so it must be a numeric string.
     */
    private void initParams() {
        if (getArguments() != null){
            engineerId =  getArguments().getString("smart_project_id");
            show_title = getArguments().getString("show_title");
            status = Integer.valueOf(getArguments().getString("project_status"));
        }
        params = new RequestParams();
        params.put("engineer_id",engineerId);
        params.put("status","2");
        params.put("page","1");
        params.put("page_size","24");
    }

    /**
     * EventBus handler for added or updated construction records: reloads statistics and then the
     * list. The scroll to the top runs even when the network check fails.
     */
    @Subscribe
    public void UpdateRccord(UpdateRecordEvent updateRecordEvent){
        //监听添加更新施工记录状态
        if (getNetIsAvailable()) {
            fectProjectStat();
        }
        rvProgressList.scrollToPosition(0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_smart_building_progress;
    }

    @Override
    public String getPageId() {
        return "page_smart_site_progress";
    }

    @Override
    protected void initView(View view) {
        // Order matters: params and the header must exist before the adapter, the listeners and
        // the delayed load use them.
        initParams();
        initListViewHeader();

        mSwipLayout = (SwipyRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mSwipLayout.setColorSchemeResources(R.color.color_theme, R.color.gray_mine_rank_index_tip);
        mSwipLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Pulling up loads the next page; pulling down reloads the statistics and then the first page.
                if (getNetIsAvailable()) {
                    if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                        fectProcessList(SwipyRefreshLayoutDirection.BOTTOM);
                    } else {
                        fectProjectStat();
                    }
                }
            }
        });

        rvProgressList = (RecyclerView) view.findViewById(R.id.rv_building_progress_list);
        rvProgressList.setLayoutManager(new LinearLayoutManager(mContext));
        //最外层的adapter
        projectProgressAdapter = new ProjectProgressAdapter();
        // The empty view is created in code and handed to the adapter, which shows it when there
        // are no rows; every later empty-state change edits this one instance.
        emptyView = new EmptyView(mContext);
        projectProgressAdapter.setEmptyView(emptyView);
        rvProgressList.setAdapter(projectProgressAdapter);

        //监听
        projectProgressAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
               int id =  view.getId();
                // Only the update button inside a row reacts; it opens the record screen for that
                // row's item in update mode.
                if (id == R.id.tv_update_process){
                    //更新工序状态
                    AddBuildingRecordActivity.startActivity(getActivity(), projectProgressAdapter.getData().get(position), null, "update");
                }
            }
        });

        //item item_click
        projectProgressAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a row opens its dynamic-detail screen with that row's
                // ProjectProgressInfo.
                ProjectProgressInfo processInfo = projectProgressAdapter.getData().get(position);
                SmartBuildingDymicActivity.startActivity(mContext,processInfo);
            }
        });
        //延迟加载数据
        mSwipLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getNetIsAvailable()) {
                    fectProjectStat();
                }
            }
        }, 30);



        // Scrolling up disables the refresh layout until the top is reached; scrolling down enables it again.
        rvProgressList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy < 0) {
                    mSwipLayout.setEnabled(!recyclerView.canScrollVertically(-1));
                } else if (dy > 0) {
                    mSwipLayout.setEnabled(true);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Each statistics block opens the schedule status list with a fixed code plus the project
        // id and title; the schedule block opens the full schedule screen.
        switch (v.getId()){
            case R.id.ll_overtime:
                SmartProjectScheduleStatusActivity.startActivity(mContext,3, engineerId, show_title);
                break;
            case R.id.ll_finish:
                SmartProjectScheduleStatusActivity.startActivity(mContext,4, engineerId, show_title);
                break;
            case R.id.ll_unstart:
                SmartProjectScheduleStatusActivity.startActivity(mContext,1, engineerId, show_title);
                break;
            case R.id.ll_schedule:
                SmartProjectAllScheduleStatusActivity.startActivity(mContext,engineerId, show_title);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy; keep the pair so UpdateRecordEvent events stop
        // once the fragment is destroyed.
        super.onCreate(savedInstanceState);
        //注册监听
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //解除监听
        EventBus.getDefault().unregister(this);
    }
    /**
     * 启用或禁用下拉刷新
     */
    public void setSwipeRefreshLayoutEnable(boolean enable) {
        // mSwipLayout is set only in initView, so calls before the view exists are ignored.
        if (mSwipLayout != null) {
            mSwipLayout.setEnabled(enable);
        }
    }
}
