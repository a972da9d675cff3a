/*
 * Shows one construction project's record timeline under a header that holds its stages and a
 * short list of the selected stage's processes. Two requests feed the screen:
 * getEngineerProjectLiveList fills the stage strip and process list (stageAdapter, stageInfos,
 * newProjectList), and fetchStatData pages records into recordAdapter through the shared params
 * object, whose page value carries from one call to the next. Both run after a 500 ms delay at
 * startup, on a pull from the top, and on UpdateRecordEvent or ArchiveProjectEvent; a pull from
 * the bottom or a sort change runs only fetchStatData. initParams and initRecordHeader must run
 * before anything else, because every request reads engineerId and params and every callback uses
 * the header views and adapters. Replies, comment expansion, visibility changes and deletions edit
 * the adapter's data in place instead of reloading it.
 */
package android.decorationbest.jiajuol.com.pages.building.smartbuilding;

import android.app.Activity;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseListBuildingSitesResponseData;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.EngineerPlanInfo;
import android.decorationbest.jiajuol.com.bean.FilterItem;
import android.decorationbest.jiajuol.com.bean.ProcessCommitInfo;
import android.decorationbest.jiajuol.com.bean.ProjectProgressInfo;
import android.decorationbest.jiajuol.com.bean.ProjectRecord;
import android.decorationbest.jiajuol.com.bean.ProjectRecordResponseData;
import android.decorationbest.jiajuol.com.bean.SmartBuildingDialogItem;
import android.decorationbest.jiajuol.com.bean.UserInfo;
import android.decorationbest.jiajuol.com.callback.CommentActionListener;
import android.decorationbest.jiajuol.com.callback.ShareProjectEvent;
import android.decorationbest.jiajuol.com.callback.UpdateRecordEvent;
import android.decorationbest.jiajuol.com.callback.ArchiveProjectEvent;
import android.decorationbest.jiajuol.com.pages.AppBaseFragment;
import android.decorationbest.jiajuol.com.pages.adapter.BuildingRecordHeaderStageAdapter;
import android.decorationbest.jiajuol.com.pages.adapter.VerticalEngineerStageAdapter;
import android.decorationbest.jiajuol.com.pages.admin.PhotoPageActivity;
import android.decorationbest.jiajuol.com.pages.admin.building.smartbuilding.SmartProjectRecordAdapter;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.pages.smart2building.AddBuildingRecordActivity;
import android.decorationbest.jiajuol.com.pages.views.BarHorizontalPercentView;
import android.decorationbest.jiajuol.com.pages.views.WJReplyDialogFragment;
import android.decorationbest.jiajuol.com.pages.views.wj.ProcessBottomListDialogFragment;
import android.decorationbest.jiajuol.com.pages.views.wj.WJBuildingPopWindow;
import android.decorationbest.jiajuol.com.pages.views.wj.WJOnSelectListener;
import android.decorationbest.jiajuol.com.pages.views.wj.WJPopWindow;
import android.decorationbest.jiajuol.com.utils.CompanyStore;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.NetWorkUtil;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.AlertDialogUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

/**
 * 施工进度/施工记录
 */
public class SmartBuildingProjectRecordFragment extends AppBaseFragment {

    private int childCount = 0;
    private int middlechild = 0;
    /**
     * Index into stageInfos of the stage whose processes the header shows after a load; set to the
     * last stage with status 2 or 3, and reset to 0 if it is past the end of a new list.
     */
    private int currentStagePos;
    /**
     * Stage index last chosen, either by a load or by a tap on the strip; passed to the
     * all-process dialog as its starting stage.
     */
    private int currentPos;
    /**
     * Sort order sent as order_type: "1" is stage sort and "2" is time sort, as listed in
     * initOrderData; an empty value drops the parameter from the request.
     */
    private String paramSortType = "1";

    /**
     * The empty-record views in fetchStatData and deleteProjectRecord are set up only while this
     * is not 1.
     */
    private int status;
    private EmptyView emptyView;
    private SwipyRefreshLayout swipeContainer;
    /**
     * Shared request parameters for record paging: id, page, page_size, fetch_info and order_type;
     * page is kept between calls so each bottom pull asks for the next page.
     */
    private RequestParams params;
    private SmartProjectRecordAdapter recordAdapter;
    private UserInfo userInfo;
    /**
     * Full comment list from the last getMoreReply response, also stored on the record it was
     * fetched for.
     */
    private List<ProcessCommitInfo> moreReplys;
    private RecyclerView timelineExpandable;
    /**
     * Name of the comment author being replied to; replyItem sets it, the record's own reply
     * button clears it, and submitComment copies it into the comment it adds locally.
     */
    private String refUserName;
    /**
     * 是否展示该进度
     */
    private int is_show;
    /**
     * Project id taken from the "smart_project_id" argument; sent as id or engineer_id in every
     * request and parsed as an integer when adding a record.
     */
    private String engineerId;
    private String engineerStageId;
    /**
     * Analytics payload passed on each page-end event.
     */
    private AnalyEventMap eventData = new AnalyEventMap();
    /**
     * Header view inflated once in initRecordHeader; fetchStatData and the empty-list path attach
     * it again whenever the adapter has no header.
     */
    private View recordHeader;
    private RecyclerView rvStageList;
    /**
     * Copy of the last loaded stage list; stage taps, getPosition and the all-process dialog read
     * it.
     */
    private List<EngineerPlanInfo> stageInfos = new ArrayList<>();
    /**
     * Processes of the selected stage shown in the header's vertical list, at most three when the
     * stage has more than three; rebuilt on every load and every tap.
     */
    private List<EngineerPlanInfo.ProjectListBean> newProjectList = new ArrayList<>();

    private BuildingRecordHeaderStageAdapter stageAdapter;
    private VerticalEngineerStageAdapter verticalEngineerStageAdapter;
    private LinearLayout llSectionView;
    private View llProcess;
    private View llProjectProgressPanel;
    private ImageView ivExpandProcess;
    private TextView tvProjectProgressTag;
    private TextView tvProjectProgressDay;
    private TextView tvOrder;
    /**
     * Horizontal manager of the stage strip; its visible positions are used when a stage is
     * tapped.
     */
    private LinearLayoutManager linearLayoutManager1;
    /**
     * Vertical manager of the record timeline.
     */
    private LinearLayoutManager linearLayoutManager;
    private BarHorizontalPercentView barPercentView;
    /**
     * Project info from the last record response that carried one; sharing does nothing until it
     * is set.
     */
    private ProjectRecordResponseData.ProjectInfo buildingInfo;

    /**
     * 工程数据加载完成回调
     */
    private OnLoadEngineerComplete onLoadEngineerComplete;
    /**
     * Menu items built for the record menu opened last; hideBuildingDymic reads its first item to
     * tell which way the visibility toggled.
     */
    private List<SmartBuildingDialogItem> dialogItems;
    /**
     * Reply dialog, created on first use and reused afterwards.
     */
    private WJReplyDialogFragment bottomDialog;


    /**
     * 施工记录工程完成回调接口
     */
    interface OnLoadEngineerComplete {

        /**
         * 获取到工程数据后的回调
         *
         * @param data 工程数据
         */
        void onLoadComplete(ProjectRecordResponseData data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_building_records;
    }

    @Override
    public String getPageId() {
        return "page_smart_site_record";
    }

    @Override
    protected void initView(View view) {
        // Must come first: it sets engineerId and params, which both the delayed load and every
        // refresh use.
        initParams();
        // Builds the header and its adapters, which setHeaderView at the end of this method and
        // both load callbacks need.
        initRecordHeader();

        swipeContainer = (SwipyRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeContainer.setColorSchemeResources(R.color.color_theme, R.color.gray_mine_rank_index_tip);
        swipeContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Each pull closes the current analytics page and opens a new one, even when the
                // network check below then stops the refresh.
                AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
                AnalyzeAgent.getInstance().onPageStart();
                if (!getNetIsAvailable()) return;

                // Only a pull from the top reloads the stage header; a pull from the bottom just
                // asks fetchStatData for the next page of records.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    getEngineerProjectLiveList();
                }
                fetchStatData(direction);
            }
        });

        timelineExpandable = (RecyclerView) view.findViewById(R.id.rv_building_timeline);
        linearLayoutManager = new LinearLayoutManager(mContext);
        timelineExpandable.setLayoutManager(linearLayoutManager);

        recordAdapter = new SmartProjectRecordAdapter();
        emptyView = new EmptyView(mContext);
        recordAdapter.setEmptyView(emptyView);
        recordAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // The arrow opens the record's action menu; the reply button answers the record
                // itself, with an empty hint, target user id 0 and no referenced name.
                switch (view.getId()) {
                    case R.id.tv_arrow_down:
                        showPop(view, position);
                        break;
                    case R.id.tv_reply:
                        refUserName = null;
                        showReplyDialog(position, "", 0);
                        break;
                }
            }
        });

        timelineExpandable.setAdapter(recordAdapter);
        recordAdapter.setOnChildPhotoClickListener(new SmartProjectRecordAdapter.OnChildPhotoClickListener() {
            @Override
            public void onClick(int position, int childPosition, View view) { //进入图片查看页
                PhotoPageActivity.startActivity(mContext, recordAdapter.getData().get(position).getPhoto(), childPosition, engineerId,
                        2, false);
            }
        });

        recordAdapter.setOnClickReplyItemListener(new CommentActionListener() {

            @Override
            public void clickFooterView(int position, TextView tvReplyFooter, ImageView ivReplyFooter, int commentType) {
                // Footer type 4 fetches the record's full comment list; any other footer type cuts
                // the list back to its first three entries and redraws.
                if (commentType == 4) {
                    getMoreReply(position);
                } else {
                    List<ProcessCommitInfo> processCommitInfos = recordAdapter.getData().get(position).getCommentList().getList();
                    List<ProcessCommitInfo> newProcessCommitInfos = new ArrayList<>();
                    newProcessCommitInfos.add(processCommitInfos.get(0));
                    newProcessCommitInfos.add(processCommitInfos.get(1));
                    newProcessCommitInfos.add(processCommitInfos.get(2));
                    recordAdapter.getData().get(position).getCommentList().setList(newProcessCommitInfos);
                    recordAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void replyItem(int position, final int index) {
                // Compares the logged-in user's nickname with the comment author's name and
                // refuses a reply to oneself.
                if (userInfo.getNickname().equals(recordAdapter.getData().get(position).getCommentList().getList().get(index).getAdd_user_name())) {
                    ToastView.showAutoDismiss(mContext, "不能对自己回复消息");
                    return;
                }
                // The dialog hint shows the author's name and the reply targets the author's id;
                // refUserName is set afterwards so submitComment can name the target in the
                // locally added comment.
                showReplyDialog(position, recordAdapter.getData().get(position).getCommentList().getList().get(index).getAdd_user_name(),
                        recordAdapter.getData().get(position).getCommentList().getList().get(index).getAdd_user_id());
                refUserName = recordAdapter.getData().get(position).getCommentList().getList().get(index).getAdd_user_name();
            }
        });

        // First load runs 500 ms after the views are set up and requests both the stage header and
        // the first page of records.
        swipeContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!getNetIsAvailable()) return;
                getEngineerProjectLiveList();
                fetchStatData(SwipyRefreshLayoutDirection.TOP);
            }
        }, 500);

        timelineExpandable.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scrolling the timeline up disables pull-to-refresh until the top is reached and
                // scrolling down enables it again.
                if (dy < 0) {
                    swipeContainer.setEnabled(!recyclerView.canScrollVertically(-1));
                } else if (dy > 0) {
                    swipeContainer.setEnabled(true);
                }
            }
        });
        // The header is attached after the adapter is set on the timeline; later code attaches it
        // again if it has been removed.
        recordAdapter.setHeaderView(recordHeader);
    }

    /**
     * 初始化参数
     */
    private void initParams() {
        // Without arguments engineerId stays null and is still put into params as the id.
        if (getArguments() != null) {
            engineerId = getArguments().getString("smart_project_id");
            engineerStageId = getArguments().getString("project_status");
        }
        params = new RequestParams();
        params.put("id", engineerId);
        // Starts at page 1 with 24 records per page; fetchStatData rewrites page on every call.
        params.put("page", "1");
        params.put("page_size", "24");
        // Stored user supplies the nickname for the self-reply check and for comments added
        // locally.
        userInfo = CompanyStore.getUserInfo(getContext());
    }


    /**
     * 设置下拉刷新是否可用
     */
    public void setSwipeRefreshLayoutEnable(boolean swipeRefreshEnable) {
        // Null check because this can be called before initView has created the refresh layout.
        if (swipeContainer != null) swipeContainer.setEnabled(swipeRefreshEnable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for UpdateRecordEvent and ArchiveProjectEvent events, which both trigger a full reload; it
        // is unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Record added or changed elsewhere: reload the header and first page, then jump the timeline
     * back to the top.
     */
    @Subscribe
    public void UpdateRccord(UpdateRecordEvent updateRecordEvent) {
        if (!getNetIsAvailable()) return;
        getEngineerProjectLiveList();
        fetchStatData(SwipyRefreshLayoutDirection.TOP);
        timelineExpandable.scrollToPosition(0);
    }

    /**
     * Project archived: same reload as an update, without scrolling.
     */
    @Subscribe
    public void archivePro(ArchiveProjectEvent holder){
        if (!getNetIsAvailable()) return;
        getEngineerProjectLiveList();
        fetchStatData(SwipyRefreshLayoutDirection.TOP);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate so the bus drops this fragment once it is
        // destroyed.
        EventBus.getDefault().unregister(SmartBuildingProjectRecordFragment.this);
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean isVisibleToUserInit) {
        super.onVisibleToUserChanged(isVisibleToUser, isVisibleToUserInit);
        // Analytics page start and end follow the fragment's visibility.
        if (isVisibleToUser) AnalyzeAgent.getInstance().onPageStart();
        else AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
    }

    /**
     * 获取网络是否可用，不可用进行相关信息提示
     *
     * @return 是否可用
     */
    private boolean getNetIsAvailable() {

        // Offline: stop the spinner; with no records yet, drop the header and show a network error
        // in the empty view, otherwise show a toast and keep the shown data. Callers skip their
        // requests when this returns false.
        if (!NetWorkUtil.isNetworkAvailable(mContext)) {
            swipeContainer.setRefreshing(false);
            if (recordAdapter.getData().size() == 0) {
                recordAdapter.removeAllHeaderView();
                recordAdapter.setNewData(new ArrayList<ProjectRecord>());
                emptyView.setNetErrorView(new ConnectException());
            } else {
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, new ConnectException());
            }
            return false;
        }
        return true;
    }

    /**
     * 获取施工记录
     *
     * @param direction 刷新方向
     */
    private void fetchStatData(final SwipyRefreshLayoutDirection direction) {
        // Spinner on; header-and-empty mode keeps the header shown together with the empty view,
        // and the header is attached again if the offline path removed it.
        swipeContainer.setRefreshing(true);
        recordAdapter.setHeaderAndEmpty(true);
        if (recordAdapter.getHeaderLayoutCount() == 0) recordAdapter.setHeaderView(recordHeader);
        // 刷新头部
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!swipeContainer.isRefreshing()) swipeContainer.setRefreshing(true);
            // A top refresh goes back to page 1 and sends fetch_info=1, which only first-page
            // requests carry; onNext reads project info from the response when it has one.
            params.put("fetch_info", "1");
            params.put("page", "1");
        } else {
            // Next page is the stored page plus one, so "2" becomes "3" and fetch_info is dropped;
            // if the stored value cannot be parsed, the request falls back to page 1 with
            // fetch_info.
            try {
                int page = Integer.parseInt(params.get("page")) + 1;
                params.remove("fetch_info");
                params.put("page", String.valueOf(page));
            } catch (Exception e) {
                params.put("page", "1");
                params.put("fetch_info", "1");
            }
        }

        // order_type follows paramSortType and is left out when it is empty.
        if (!TextUtils.isEmpty(paramSortType)) params.put("order_type", paramSortType);
        else params.remove("order_type");

        DecorationApiManager.getInstance(mContext).fetchProjectRecordsPaged(params, new Observer<BaseResponse<ProjectRecordResponseData<ProjectRecord>>>() {
            @Override
            public void onCompleted() {
                swipeContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                swipeContainer.setRefreshing(false);
                // A failed bottom load lowers page by one, never below 1, so the next pull asks
                // for the same page again: page 3 fails, page goes back to 2, and the next pull
                // requests 3.
                if (direction != SwipyRefreshLayoutDirection.TOP) {
                    params.put("page", String.valueOf(Math.max(1, Integer.parseInt(params.get("page")) - 1)));
                }
                // With a header present the empty view is sized to wrap content, so the error
                // shows under the header instead of filling the list.
                if (recordAdapter.getHeaderLayoutCount() > 0) {
                    ViewGroup.LayoutParams layoutParams = emptyView.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    emptyView.setLayoutParams(layoutParams);
                    emptyView.setNetErrorView(e);
                }
            }

            @Override
            public void onNext(BaseResponse<ProjectRecordResponseData<ProjectRecord>> response) {
                if (response.getCode().equals(Constants.RESPONSE_OK)) {

                    // A top refresh replaces the list; a bottom load appends to it and ends the
                    // load-more state.
                    if (SwipyRefreshLayoutDirection.TOP == direction) {
                        recordAdapter.setNewData(response.getData().getList());
                    } else {
                        recordAdapter.addData(response.getData().getList());
                        recordAdapter.loadMoreComplete();
                    }

                    // No records at all (and status not 1): keep the header and turn the empty
                    // view into an add-record prompt whose button opens AddBuildingRecordActivity
                    // for this project in "update" mode.
                    if (response.getData().getTotal() == 0 && status != 1) {
                        recordAdapter.setHeaderView(recordHeader);
                        if (recordAdapter.getHeaderLayoutCount() > 0) {
                            ViewGroup.LayoutParams layoutParams = emptyView.getLayoutParams();
                            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            emptyView.setLayoutParams(layoutParams);
                        }
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewTitle("还没有添加施工记录");
                        emptyView.setEmptyViewSubTitle("开工后，您可以在这里记录每天的施工情况，方便客户查看！");
                        emptyView.setButtonText("点击添加", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ProjectProgressInfo progressInfo = new ProjectProgressInfo();
                                progressInfo.setEngineer_id(Integer.valueOf(engineerId));
                                AddBuildingRecordActivity.startActivity(mContext, progressInfo, null, "update");
                            }
                        });
                    }

                    // Bottom pulls stay enabled only while fewer records are loaded than the
                    // total: with total 30, page 1 gives 24 and allows BOTH; page 2 adds 6,
                    // reaches 30, and leaves only TOP.
                    if (recordAdapter.getData().size() == response.getData().getTotal()) {
                        swipeContainer.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        swipeContainer.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }

                    // Responses without info, such as later pages, leave the stored project info
                    // unchanged.
                    if (response.getData().getInfo() != null) {
                        buildingInfo = response.getData().getInfo();
                    }

                    // The listener gets every successful response, first pages and later pages
                    // alike.
                    if (onLoadEngineerComplete != null) onLoadEngineerComplete.onLoadComplete(response.getData());
                } else {
                    ToastView.showAutoDismiss(mContext, response.getDescription());
                }
            }
        });
    }

    /**
     * 施工进度
     */
    private void getEngineerProjectLiveList() {
        // Own parameter object, so this request does not touch the shared paging params.
        RequestParams requestParams = new RequestParams();
        swipeContainer.setRefreshing(true);
        requestParams.put("engineer_id", engineerId);
        DecorationApiManager.getInstance(mContext).fetchEngineerPlans(requestParams,
                new Observer<BaseResponse<BaseListBuildingSitesResponseData<EngineerPlanInfo>>>() {
                    @Override
                    public void onCompleted() {
                        swipeContainer.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        swipeContainer.setRefreshing(false);
                    }

                    @Override
                    public void onNext(BaseResponse<BaseListBuildingSitesResponseData<EngineerPlanInfo>> engineerPlanResponse) {
                        if (Constants.RESPONSE_OK.equals(engineerPlanResponse.getCode())) { //success
                            List<EngineerPlanInfo> list = engineerPlanResponse.getData().getList();
                            // Both lists are cleared before the rebuild so no processes from an
                            // earlier load remain.
                            stageInfos.clear();
                            newProjectList.clear();
                            stageAdapter.setNewData(list);
                            stageInfos.addAll(list);
                            // Scans from the last stage backward and picks the first one with
                            // status 2 or 3. Statuses [4,3,2,1] pick index 2. If no stage matches,
                            // currentStagePos and currentPos keep their earlier values.
                            int currentPos = 0;
                            for (int i = stageAdapter.getItemCount() - 1; i >= 0; i--) {
                                if (stageAdapter.getData().get(i).getStage_status() == 2 ||
                                        stageAdapter.getData().get(i).getStage_status() == 3) {
                                    currentPos = i;
                                    currentStagePos = currentPos;
                                    SmartBuildingProjectRecordFragment.this.currentPos = currentPos;
                                    break;
                                }
                            }

                            // An empty stage list clears the process list and stops before any
                            // stage is indexed.
                            if (list.isEmpty()) {
                                verticalEngineerStageAdapter.setNewData(newProjectList);
                                return;
                            }
                            // Guards against an index left over from an earlier, longer stage
                            // list.
                            if (currentStagePos >= list.size()) currentStagePos = 0;
                            // Stages with more than three processes show three: the first three
                            // for status 1, the last three for status 4 or 5, and for any other
                            // status a window around the newest process with status 2 or 3. Stages
                            // with three or fewer show all of them.
                            if (list.get(currentStagePos).getProject_list().size() > 3) {
                                if (list.get(currentStagePos).getStage_status() == 1) {
                                    for (int i = 0; i < 3; i++) {
                                        newProjectList.add(list.get(currentStagePos).getProject_list().get(i));
                                    }
                                } else if (list.get(currentStagePos).getStage_status() != 4
                                        && list.get(currentStagePos).getStage_status() != 5) {
                                    // getPosition has already put the found process into
                                    // newProjectList, so the branches below only add its
                                    // neighbours. With six processes: position 5 gives [3,4,5],
                                    // position 0 gives [0,1,2], position 2 gives [1,2,3].
                                    int position = getPosition();
                                    if (position == -1) {
                                        for (int i = 0; i < 3; i++) {
                                            newProjectList.add(list.get(currentStagePos).getProject_list().get(i));
                                        }
                                    } else if ((list.get(currentStagePos).getProject_list().size() - 1) == position) {
                                        newProjectList.add(0, list.get(currentStagePos).getProject_list().get(position - 2));
                                        newProjectList.add(1, list.get(currentStagePos).getProject_list().get(position - 1));
                                    } else {
                                        if (position == 0) {
                                            newProjectList.add(list.get(currentStagePos).getProject_list().get(position + 1));
                                            newProjectList.add(list.get(currentStagePos).getProject_list().get(position + 2));
                                        } else {
                                            newProjectList.add(0, list.get(currentStagePos).getProject_list().get(position - 1));
                                            newProjectList.add(2, list.get(currentStagePos).getProject_list().get(position + 1));
                                        }
                                    }
                                } else {
                                    List<EngineerPlanInfo.ProjectListBean> projectList = list.get(currentStagePos).getProject_list();
                                    // The list object is replaced with a copy of the last three
                                    // processes; with five processes that is indices 2 to 4.
                                    newProjectList = new ArrayList<>(projectList.subList(projectList.size() - 3, projectList.size()));
                                }
                            } else {
                                newProjectList.addAll(list.get(currentStagePos).getProject_list());
                            }
                            verticalEngineerStageAdapter.setNewData(newProjectList);
                            // Highlights the chosen stage in the strip and scrolls it into view.
                            stageAdapter.setSelected(currentStagePos);

                            rvStageList.smoothScrollToPosition(currentStagePos);
                        } else if (engineerPlanResponse.getCode().equals(Constants.RESPONSE_RELOGIN)) { // 用户信息过期，强制退出重开登录页
                            ToastView.showAutoDismiss(mContext.getApplicationContext(), engineerPlanResponse.getDescription());
                            LoginActivity.startActivityForceExit(mContext);
                        } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(engineerPlanResponse.getCode())) {
                            ToastRedirect.showToastAndGoHome(mContext, engineerPlanResponse.getDescription());
                        } else {//fail
                            ProgressDialogUtil.dismissLoadingDialog();
                            ToastView.showAutoDismiss(mContext, engineerPlanResponse.getDescription());
                        }
                    }
                });
    }

    /**
     * 从后往前查找当前阶段中状态为 2 或 3 的工序，找到则加入列表并返回其位置，否则返回 -1
     */
    private int getPosition() {
        // Reads stageInfos at currentStagePos, so it is only valid after onNext has filled
        // stageInfos and range-checked the index, and newProjectList must have been cleared first
        // because the found process is appended to it.
        int position = -1;
        for (int i = stageInfos.get(currentStagePos).getProject_list().size() - 1; i >= 0; i--) {
            if (stageInfos.get(currentStagePos).getProject_list().get(i).getProject_status() == 2 ||
                    stageInfos.get(currentStagePos).getProject_list().get(i).getProject_status() == 3) {
                newProjectList.add(stageInfos.get(currentStagePos).getProject_list().get(i));
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * 更多回复
     */
    private void getMoreReply(final int position) {

        // The loading dialog closes on either completion or error.
        ProgressDialogUtil.showLoadingDialog((Activity) mContext, R.string.loading);

        RequestParams requestParams = new RequestParams();
        requestParams.put("engineer_id", engineerId);
        // Comments are requested by project id and this record's id.
        requestParams.put("process_id", "" + recordAdapter.getData().get(position).getId());
        DecorationApiManager.getInstance(mContext).fetchProjectComments(requestParams, new Observer<BaseResponse<ProjectRecord.CommentListBean>>() {


            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse<ProjectRecord.CommentListBean> info) {
                if ((Constants.RESPONSE_OK.equals(info.getCode()))) {
                    // The record's preview list is replaced by the full list; collapsing through
                    // the footer trims it back to three.
                    moreReplys = info.getData().getList();
                    recordAdapter.getData().get(position).getCommentList().setList(moreReplys);
                    recordAdapter.notifyDataSetChanged();
                } else {
                    ToastView.showAutoDismiss(mContext, info.getDescription());
                }
            }
        });
    }

    /**
     * 回复弹出窗口
     */
    private void showReplyDialog(final int position, String item, final int userId) {

        // The dialog instance is reused, but the callback is set again on each show, so a submit
        // uses the latest position and user id.
        if (bottomDialog == null) {
            bottomDialog = new WJReplyDialogFragment();
        }
        bottomDialog.show(getFragmentManager(), "bottom");
        //设置提示语
        bottomDialog.setEtHint(item);
        //获取输入框的内容
        bottomDialog.setEditTextCallBack(new WJReplyDialogFragment.EditTextCallBack() {
            @Override
            public void backText(String msg) {
                submitComment(msg, position, userId);
            }
        });
    }

    /**
     * 提交评论
     *
     * @param content 评论内容
     */
    private void submitComment(String content, final int position, int userId) {

        ProgressDialogUtil.showLoadingDialog((Activity) mContext, R.string.loading);

        final RequestParams requestParams = new RequestParams();
        requestParams.put("engineer_id", engineerId);
        requestParams.put("process_id", "" + recordAdapter.getData().get(position).getId());
        // ref_user_id is 0 when the reply targets the record itself.
        requestParams.put("ref_user_id", "" + userId);
        requestParams.put("info", content);
        DecorationApiManager.getInstance(mContext).commentEngineerProcess(requestParams, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {

                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse info) {

                // On success the comment is added locally instead of reloading: if the list holds
                // exactly three, the third is dropped so the preview stays at three; the new
                // comment goes first, and both counts rise by one. Three shown with total 7 gives
                // the new comment plus the first two, with total 8.
                if ((Constants.RESPONSE_OK.equals(info.getCode()))) {
                    List<ProcessCommitInfo> process_commit = recordAdapter.getData().get(position).getCommentList().getList();

                    if (process_commit.size() == 3) {

                        process_commit.remove(2);
                    }

                    ProcessCommitInfo commitInfo = new ProcessCommitInfo();
                    commitInfo.setAdd_user_name(userInfo.getNickname());
                    // Text and target id are read back from the request, so the local comment
                    // matches what was sent.
                    commitInfo.setInfo(requestParams.get("info"));
                    commitInfo.setRef_user_id(Integer.valueOf(requestParams.get("ref_user_id")));
                    commitInfo.setRef_user_name(refUserName);
                    process_commit.add(0, commitInfo);
                    recordAdapter.getData().get(position).getCommentList().setList(process_commit);
                    recordAdapter.getData().get(position).getCommentList().setTotal(recordAdapter.getData().get(position).getCommentList().getTotal() + 1);
                    recordAdapter.getData().get(position).setComment_num(recordAdapter.getData().get(position).getComment_num() + 1);
                    recordAdapter.notifyDataSetChanged();

                } else {
                    ToastView.showAutoDismiss(mContext, info.getDescription());
                }
            }
        });

    }

    /**
     * 分享项目
     */
    public void shareBuildingRecords() {
        // Does nothing until a record response has supplied project info; posts its image, title
        // and URL with a fixed message and the project id.
        if (buildingInfo != null)
            EventBus.getDefault().post(new ShareProjectEvent(buildingInfo.getShare_img(), buildingInfo.getTitle(),
                    "工程进度有更新，请查看！", buildingInfo.getShare_url(), engineerId));
    }

    /**
     * 设置消息回调
     *
     * @param onLoadEngineerComplete 工程完成的回调事件
     */
    public void setOnLoadInfoComplete(OnLoadEngineerComplete onLoadEngineerComplete) {
        // Receives every successful record response from fetchStatData.
        this.onLoadEngineerComplete = onLoadEngineerComplete;
    }

    /**
     * Builds the list header: a horizontal stage strip, a vertical process list for the selected
     * stage, an expand icon and a sort label. The view is inflated without a parent so the record
     * adapter can attach it.
     */
    private void initRecordHeader() {
        recordHeader = LayoutInflater.from(mContext).inflate(R.layout.layout_project_record_header, null);
        rvStageList = (RecyclerView) recordHeader.findViewById(R.id.rv_stage_list);
        RecyclerView rvStageProcessList = (RecyclerView) recordHeader.findViewById(R.id.rv_stage_process_list);
        ivExpandProcess = (ImageView) recordHeader.findViewById(R.id.iv_expand_process);
        tvOrder = (TextView) recordHeader.findViewById(R.id.tv_order);

        linearLayoutManager1 = new LinearLayoutManager(mContext);
        linearLayoutManager1.setOrientation(LinearLayout.HORIZONTAL);
        rvStageList.setLayoutManager(linearLayoutManager1);
        stageAdapter = new BuildingRecordHeaderStageAdapter();
        rvStageList.setAdapter(stageAdapter);

        tvOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initOrderPopupWindow();
            }
        });

        rvStageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A sideways drag on the stage strip turns pull-to-refresh off so the strip can
                // scroll; other movement turns it back on.
                if (Math.abs(dx) > dy) {
                    swipeContainer.setEnabled(false);
                } else {
                    swipeContainer.setEnabled(true);
                }
            }
        });

        stageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap selects the stage and stores it as currentPos for the all-process dialog;
                // currentStagePos stays as the last load set it.
                stageAdapter.setSelected(position);
                currentPos = position;

                // Horizontal scroll amount is half the gap between the left edges of two child
                // views found by offset from the first and last visible positions.
                int firstItemPos = linearLayoutManager1.findFirstVisibleItemPosition();
                int lastItemPos = linearLayoutManager1.findLastVisibleItemPosition();
                View firstItemView = rvStageList.getChildAt(position - firstItemPos);
                View lastItemView = rvStageList.getChildAt(lastItemPos - position);
                int singleScollLen = (firstItemView.getLeft() - lastItemView.getLeft()) / 2;
                rvStageList.smoothScrollBy(singleScollLen, 0);

                // Same three-process rule as after a load, applied to the tapped stage, with the
                // search for the newest status 2 or 3 process written inline.
                newProjectList.clear();
                if (stageInfos.get(position).getProject_list().size() > 3) {
                    if (stageInfos.get(position).getStage_status() == 1) {
                        for (int i = 0; i < 3; i++) {
                            newProjectList.add(stageInfos.get(position).getProject_list().get(i));
                        }
                    } else if (stageInfos.get(position).getStage_status() != 4
                            && stageInfos.get(position).getStage_status() != 5) {
                        int position2 = -1;
                        for (int i = stageInfos.get(position).getProject_list().size() - 1; i >= 0; i--) {
                            if (stageInfos.get(position).getProject_list().get(i).getProject_status() == 2 ||
                                    stageInfos.get(position).getProject_list().get(i).getProject_status() == 3) {
                                // The found process is added first and its neighbours are inserted
                                // around it, exactly as in the load path.
                                newProjectList.add(stageInfos.get(position).getProject_list().get(i));
                                position2 = i;
                                break;
                            }
                        }
                        if (position2 == -1) {
                            for (int i = 0; i < 3; i++) {
                                newProjectList.add(stageInfos.get(position).getProject_list().get(i));
                            }
                        } else if ((stageInfos.get(position).getProject_list().size() - 1) == position2) {
                            newProjectList.add(0, stageInfos.get(position).getProject_list().get(position2 - 2));
                            newProjectList.add(1, stageInfos.get(position).getProject_list().get(position2 - 1));
                        } else {
                            if (position2 == 0) {
                                newProjectList.add(stageInfos.get(position).getProject_list().get(position2 + 1));
                                newProjectList.add(stageInfos.get(position).getProject_list().get(position2 + 2));
                            } else {
                                newProjectList.add(0, stageInfos.get(position).getProject_list().get(position2 - 1));
                                newProjectList.add(2, stageInfos.get(position).getProject_list().get(position2 + 1));
                            }
                        }
                    } else {
                        List<EngineerPlanInfo.ProjectListBean> projectList = stageInfos.get(position).getProject_list();
                        newProjectList = new ArrayList<>(projectList.subList(projectList.size() - 3, projectList.size()));
                    }
                } else {
                    newProjectList.addAll(stageInfos.get(position).getProject_list());
                }

                verticalEngineerStageAdapter.setNewData(newProjectList);
            }
        });
        // The process adapter exists before any stage data arrives, so both load and tap can hand
        // it a list.
        verticalEngineerStageAdapter = new VerticalEngineerStageAdapter();
        rvStageProcessList.setLayoutManager(new LinearLayoutManager(mContext));
        rvStageProcessList.setAdapter(verticalEngineerStageAdapter);

        ivExpandProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStageAllProcessDialog();
            }
        });
    }

    /**
     * 展示全部阶段的进度
     */
    private void showStageAllProcessDialog() {
        ProcessBottomListDialogFragment dialogFragment = new ProcessBottomListDialogFragment();
        // The dialog opens only once stages are loaded; it gets the stage count, the starting
        // stage and the full stage list.
        if (stageInfos != null && stageInfos.size() > 0) {
            dialogFragment.setFragment(stageInfos.size(), currentPos);
            dialogFragment.setNewData(stageInfos);
            dialogFragment.show(getFragmentManager(), "process");
        }
    }

    /**
     * 显示施工记录的操作菜单
     */
    private void showPop(View view, final int pos) {
        // Menu items come from initDialogList, which also refreshes dialogItems for the visibility
        // toggle.
        WJBuildingPopWindow morePopWindow = new WJBuildingPopWindow((Activity) mContext);
        morePopWindow.setData(initDialogList(pos));
        morePopWindow.setOnClickMore(new WJBuildingPopWindow.OnClickMore() {
            @Override
            public void onClickItem0() {
                hideBuildingDymic(pos);
            }

            @Override
            public void onClickItem1() {
                ProjectRecord projectRecord = recordAdapter.getData().get(pos);
                AddBuildingRecordActivity.startActivity(getActivity(), null, projectRecord, "edit");
            }

            @Override
            public void onClickItem2() {
                // Deletion runs only from the confirm button; cancel does nothing.
                new AlertDialogUtil.AlertDialogBuilder()
                        .setContent(mContext.getResources().getString(R.string.comfirm_delete_record))
                        .setLeftBtnStr("取消")
                        .setRightBtnStr("确定")
                        .showAlertDialog((Activity) mContext, new AlertDialogUtil.OnClickListener() {
                            @Override
                            public void onLeftButtonClickListener() {

                            }

                            @Override
                            public void onRightButtonClickListener() {
                                deleteProjectRecord(pos);
                            }
                        });
            }
        });
        morePopWindow.init();

        // Space below is screen height minus the view's window y minus the popup height. With
        // screen 1920, view at 1700 and popup 400 this is -180, so the popup gets y offset -155;
        // with space left it gets offset 0.
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int entiretyHeight = ActivityUtil.getScreenHeight(mContext);
        int windowHeight = morePopWindow.getPopHeight();
        int sub = entiretyHeight - location[1] - windowHeight;
        morePopWindow.setVisib(sub > 0);
        morePopWindow.show(view, 115, sub > 0 ? 0 : -155);
    }

    /**
     * 初始化对话框
     */
    private List<SmartBuildingDialogItem> initDialogList(final int pos) {
        // The first item is always the visibility toggle, labelled from the record's is_show; edit
        // is added when editable is 1 and delete when deletable is 1, so the menu has one to three
        // items.
        dialogItems = new ArrayList<>();
        if (recordAdapter.getData().get(pos).getIs_show() == 1) {
            dialogItems.add(new SmartBuildingDialogItem(R.mipmap.icon_smart_private, "设为不公开显示"));
        } else {
            dialogItems.add(new SmartBuildingDialogItem(R.mipmap.icon_visibility, "设为公开显示"));
        }
        if (recordAdapter.getData().get(pos).getEditable() == 1) {
            dialogItems.add(new SmartBuildingDialogItem(R.mipmap.ic_edit, "编辑               "));
        }
        if (recordAdapter.getData().get(pos).getDeletable() == 1) {
            dialogItems.add(new SmartBuildingDialogItem(R.mipmap.icon_smart_delete, "删除"));
        }

        return dialogItems;
    }

    /**
     * 删除施工记录
     */
    private void deleteProjectRecord(final int position) {
        RequestParams requestParams = new RequestParams();
        // The record is deleted by its id within this project.
        requestParams.put("id", "" + recordAdapter.getData().get(position).getId());
        requestParams.put("engineer_id", engineerId);
        DecorationApiManager.getInstance(getContext().getApplicationContext()).deleteEngineerProcess(requestParams, new Observer<BaseResponse>() {

            @Override
            public void onCompleted() {
                swipeContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(getContext().getApplicationContext(), e);
                swipeContainer.setRefreshing(false);
            }

            @Override
            public void onNext(BaseResponse response) {
                if (Constants.RESPONSE_OK.equals(response.getCode())) {
                    // On success the row leaves the adapter without a reload; other codes log out,
                    // go home or show the server's message.
                    recordAdapter.remove(position);
                } else if (response.getCode().equals(Constants.RESPONSE_RELOGIN)) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(response.getCode())) {
                    ToastRedirect.showToastAndGoHome(getActivity(), response.getDescription());
                } else {
                    ToastView.showAutoDismiss(getContext(), response.getDescription());
                }
                // After any response, an empty list (with status not 1) turns the empty view into
                // a no-records message.
                if (recordAdapter.getData().size() == 0 && status != 1) { // 无记录
                    emptyView.setLocation(0);

                    emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                    emptyView.setEmptyViewSubTitle("暂无记录！");
                }
            }
        });
    }

    /**
     * 切换施工动态的公开状态
     */
    private void hideBuildingDymic(final int position) {
        // The request always asks for the opposite of the record's current is_show.
        if (recordAdapter.getData().get(position).getIs_show() == 1) { //公开
            is_show = 0;
        } else {
            is_show = 1;
        }

        RequestParams requestParams = new RequestParams();
        requestParams.put("id", "" + recordAdapter.getData().get(position).getId());
        requestParams.put("engineer_id", engineerId);
        requestParams.put("is_show", "" + is_show);
        DecorationApiManager.getInstance(getContext().getApplicationContext()).showEngineerProcess(requestParams, new Observer<BaseResponse>() {

            @Override
            public void onCompleted() {

                swipeContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {

                ToastView.showNetWorkExceptionAutoDissmiss(getContext().getApplicationContext(), e);
                swipeContainer.setRefreshing(false);
            }

            @Override
            public void onNext(BaseResponse response) {

                // On success the first menu label tells which way the toggle went; the record's
                // is_show is set to match and the list is redrawn.
                if ((Constants.RESPONSE_OK.equals(response.getCode()))) {
                    ToastView.showAutoDismiss(mContext, getResources().getString(R.string.string_success));
                    String name = dialogItems.get(0).getItemName();
                    if (name.equals("设为公开显示")) {
                        recordAdapter.getData().get(position).setIs_show(1);
                        dialogItems.add(0, new SmartBuildingDialogItem(R.mipmap.icon_smart_private, "设为不公开显示"));
                    } else if (name.equals("设为不公开显示")) {
                        recordAdapter.getData().get(position).setIs_show(0);
                        dialogItems.add(0, new SmartBuildingDialogItem(R.mipmap.icon_visibility, "设为公开显示"));
                    }
                    recordAdapter.notifyDataSetChanged();
                } else if (response.getCode().equals(Constants.RESPONSE_RELOGIN)) { // 用户信息过期，强制退出重开登录页
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(response.getCode())) {
                    ToastRedirect.showToastAndGoHome(getActivity(), response.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext, response.getDescription());
                }
            }
        });
    }

    /**
     * Picking an option updates the sort label, paramSortType and the adapter's order type, then
     * reloads records from page 1; the stage header is not reloaded.
     */
    private void initOrderPopupWindow() {
        WJPopWindow popWindow = new WJPopWindow(getActivity());
        popWindow.setData(initOrderData(), new WJOnSelectListener() {
            @Override
            public void onSelectItem(int position) {
                for (FilterItem item : initOrderData()) {
                    item.setCheck(false);
                }
                initOrderData().get(position).setCheck(true);
                tvOrder.setText(initOrderData().get(position).getName());
                paramSortType = initOrderData().get(position).getId();
                // paramSortType is always "1" or "2" here, taken from the option ids.
                recordAdapter.setOrderType(Integer.valueOf(paramSortType));
                fetchStatData(SwipyRefreshLayoutDirection.TOP);
            }

            @Override
            public void onCancelItem(int position) {

            }
        });

        popWindow.show(tvOrder);
    }


    /**
     * Builds a fresh option list on each call: stage sort with id "1" and time sort with id "2",
     * checked by the current paramSortType.
     */
    private ArrayList<FilterItem> initOrderData() {
        ArrayList<FilterItem> list = new ArrayList<>();
        list.add(new FilterItem("阶段排序", "1", "1".equals(paramSortType)));
        list.add(new FilterItem("时间排序", "2", "2".equals(paramSortType)));
        return list;
    }
}
