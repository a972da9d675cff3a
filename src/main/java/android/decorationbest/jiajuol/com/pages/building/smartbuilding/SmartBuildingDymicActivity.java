/*
 * Shows a paged list of progress records for one project, under a header that sums up the project,
 * and lets the user reply to record comments, expand or collapse reply lists, switch a record's
 * public visibility, edit it or delete it. The project arrives as JSON in the launching intent.
 * initParams parses it before initView builds the header and the list, so the order of calls in
 * onCreate matters. getEngineerDynamic handles both pull-to-refresh and load-more through the
 * shared params object: its "page" entry is advanced before a load-more request and set back by
 * rollBackPage when that request fails. Comment, visibility and delete actions each send their own
 * request and, on success, patch the adapter's in-memory records instead of reloading, while an
 * UpdateRecordEvent from the event bus reloads the whole list.
 */
package android.decorationbest.jiajuol.com.pages.building.smartbuilding;

import android.content.Context;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.ProcessCommitInfo;
import android.decorationbest.jiajuol.com.bean.ProjectProgressInfo;
import android.decorationbest.jiajuol.com.bean.ProjectRecord;
import android.decorationbest.jiajuol.com.bean.ProjectRecordResponseData;
import android.decorationbest.jiajuol.com.bean.SmartBuildingDialogItem;
import android.decorationbest.jiajuol.com.bean.UserInfo;
import android.decorationbest.jiajuol.com.callback.UpdateRecordEvent;
import android.decorationbest.jiajuol.com.callback.CommentActionListener;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.adapter.SmartBuildingDymicAdapter;
import android.decorationbest.jiajuol.com.pages.admin.PhotoPageActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.pages.smart2building.AddBuildingRecordActivity;
import android.decorationbest.jiajuol.com.pages.views.CustomProjectProcessItemView;
import android.decorationbest.jiajuol.com.pages.views.SectionView;
import android.decorationbest.jiajuol.com.pages.views.WJReplyDialogFragment;
import android.decorationbest.jiajuol.com.pages.views.wj.WJBuildingPopWindow;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.CompanyStore;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.DateUtils;
import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.AlertDialogUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

public class SmartBuildingDymicActivity extends AppBaseActivity {
    private HeadView headView;
    /**
     * Query for the record list, shared across calls: getEngineerDynamic rewrites its "page" and
     * "fetch_info" entries, so the current page number lives here between requests.
     */
    private RequestParams params;
    /**
     * Logged-in user, read once in initParams; its nickname blocks replies to one's own comment
     * and becomes the author name of comments inserted locally after a submit.
     */
    private UserInfo userInfo;

    private SwipyRefreshLayout swipeContainer;
    private RecyclerView rvProjectDymicList;
    private SmartBuildingDymicAdapter buildingDymicAdapter;
    /**
     * Project summary header, inflated in initRvHeader; initView adds it to the adapter, so it
     * must exist before that call.
     */
    private View rvHeader;
    private SectionView sectionDymic;
    private EmptyView emptyView;
    private WJReplyDialogFragment bottomDialog;
    /**
     * Full reply list from the last getMoreReply response; the same list is also stored into the
     * record it was fetched for.
     */
    private List<ProcessCommitInfo> moreReplys;
    private ProjectProgressInfo projectInfo;
    /**
     * Name of the person being replied to; replyItem sets it and the tv_reply path clears it, and
     * submitComment copies it into the comment it builds locally.
     */
    private String refUserName;
    /**
     * Menu entries of the most recently opened pop-up; hideBuildingDymic reads the first entry to
     * decide which visibility state the record moved to.
     */
    private List<SmartBuildingDialogItem> dialogItems;
    /**
     * Visibility value sent by the last hideBuildingDymic request: 1 to show publicly, 0 to hide.
     */
    private int is_show;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_project_schedule_status);
        super.setStatusBar(R.color.color_theme_white, R.color.color_black);
        // Must run before initView, because initHead and initRvHeader both read projectInfo, which
        // this call fills in.
        initParams();
        initView();
        // Registered after the views exist so UpdateRccord cannot run against null views;
        // onDestroy unregisters it to balance this call.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getPageId() {
        return null;
    }

    /**
     * 初始化请求参数
     */
    private void initParams() {

        Intent intent = getIntent();
        if (intent != null) {

            projectInfo = JsonConverter.parseObjectFromJsonString(intent.getStringExtra("progress_info"), ProjectProgressInfo.class);
        }

        // Each request asks for 24 records per page, starting at page 1. project_id and id both
        // come from the parsed project, with id holding its engineer id.
        params = new RequestParams();
        params.put("page", "1");
        params.put("page_size", "24");
        params.put("project_id", projectInfo.getId() + "");
        params.put("id", projectInfo.getEngineer_id() + "");

        userInfo = CompanyStore.getUserInfo(this);
    }

    /**
     * 初始化View
     */
    private void initView() {
        initHead();
        initRvHeader();

        swipeContainer = (SwipyRefreshLayout) findViewById(R.id.swipe_container);
        swipeContainer.setColorSchemeResources(R.color.color_theme, R.color.gray_mine_rank_index_tip);
        // Top swipes refresh and bottom swipes load the next page; the direction is passed through
        // unchanged so getEngineerDynamic can tell the two apart.
        swipeContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                getEngineerDynamic(direction);
            }
        });

        rvProjectDymicList = (RecyclerView) findViewById(R.id.rv_project_schedule_list);
        rvProjectDymicList.setLayoutManager(new LinearLayoutManager(this));

        buildingDymicAdapter = new SmartBuildingDymicAdapter();
        emptyView = new EmptyView(this);
        buildingDymicAdapter.setEmptyView(emptyView);
        buildingDymicAdapter.addHeaderView(rvHeader);
        // Keeps the project header visible above the empty view when there are no records.
        buildingDymicAdapter.setHeaderAndEmpty(true);

        rvProjectDymicList.setAdapter(buildingDymicAdapter);

        // Posted so the first load runs once the layout is attached and setRefreshing can show the
        // spinner; TOP starts from page 1 and requests totals.
        swipeContainer.post(new Runnable() {
            @Override
            public void run() {
                getEngineerDynamic(SwipyRefreshLayoutDirection.TOP);
            }
        });
        buildingDymicAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
             @Override
             public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {

                 switch (view.getId()) {
                     case R.id.tv_reply:
                         // A top-level reply: refUserName is cleared, the hint is empty and the
                         // ref user id is 0, so the comment built in submitComment has no reply
                         // target.
                         refUserName = null;
                         showReplyDialog(position, "", 0);
                         break;
                     case R.id.tv_arrow_down:
                         showPop(view, position);
                         break;
                 }
             }
        });
        buildingDymicAdapter.setOnChildPhotoClickListener(new SmartBuildingDymicAdapter.OnChildPhotoClickListener() {
            @Override
            public void onClick(int pos, int index, View view) {

                // Opens the tapped record's photo list at the tapped photo's index.
                PhotoPageActivity.startActivity(SmartBuildingDymicActivity.this, buildingDymicAdapter.getData().get(pos).getPhoto(), index, "", 2, false);
            }
        });
        buildingDymicAdapter.setOnClickReplyItemListener(new CommentActionListener() {
            @Override
            public void clickFooterView(int pos, TextView tvFooter, ImageView ivFlagView, int mCommentStatus) {

                // Status 4 fetches the full reply list from the server through getMoreReply; any
                // other status takes the branch below, which trims the list locally without a
                // request.
                if (mCommentStatus == 4) {
                    getMoreReply(pos);
                } else {
                    // Keeps the first three replies, as the records tab does.
                    List<ProcessCommitInfo> commitList = buildingDymicAdapter.getData().get(pos).getCommentList().getList();
                    List<ProcessCommitInfo> thisList = new ArrayList<>();
                    thisList.add(commitList.get(0));
                    thisList.add(commitList.get(1));
                    thisList.add(commitList.get(2));
                    buildingDymicAdapter.getData().get(pos).getCommentList().setList(thisList);
                    buildingDymicAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void replyItem(int pos, int index) {

                // Compares nicknames rather than user ids, so a reply to a different user who has
                // the same nickname is also refused.
                if (userInfo.getNickname().equals(buildingDymicAdapter.getData().get(pos).getCommentList().getList().get(index).getAdd_user_name())) {
                    ToastView.showAutoDismiss(SmartBuildingDymicActivity.this, "不能对自己回复消息");
                    return;
                }
                // The tapped comment's author name becomes the input hint and its user id becomes
                // ref_user_id. refUserName is set right after the dialog opens; a submit needs
                // user input first, so submitComment reads the new value.
                showReplyDialog(pos, buildingDymicAdapter.getData().get(pos).getCommentList().getList().get(index).getAdd_user_name(), buildingDymicAdapter.getData().get(pos).getCommentList().getList().get(index).getAdd_user_id());
                refUserName = buildingDymicAdapter.getData().get(pos).getCommentList().getList().get(index).getAdd_user_name();

            }
        });

    }

    private void initRvHeader() {

        // Inflated without a parent because the adapter attaches it as a header view.
        rvHeader = LayoutInflater.from(this).inflate(R.layout.item_5_smart_building_dymic, null);
        CustomProjectProcessItemView tvProjectName = (CustomProjectProcessItemView) rvHeader.findViewById(R.id.custom_project_process_item_view);
        tvProjectName.setProcessName(projectInfo.getName());
        List<String> processInfoList = new ArrayList<>();
        // The info line joins up to three parts with " | ": the plan date range (only when both
        // dates are present), the stage name and the record count. For example, with no dates,
        // stage "水电" and deal_num 5, it reads "水电 | 动态5".
        if (!TextUtils.isEmpty(projectInfo.getPlan_start_date()) && !TextUtils.isEmpty(projectInfo.getPlan_end_date()))
            processInfoList.add(DateUtils.getDotYear(projectInfo.getPlan_start_date()) + "-" + DateUtils.getDotYear(projectInfo.getPlan_end_date()));
        if (!TextUtils.isEmpty(projectInfo.getStage_name()))
            processInfoList.add(projectInfo.getStage_name());
        // deal_num + "" is a non-empty string for any value, so this check passes every time and
        // the count part is always added.
        if (!TextUtils.isEmpty(projectInfo.getDeal_num() + ""))
            processInfoList.add("动态" + projectInfo.getDeal_num());
        tvProjectName.setProcessInfo(TextUtils.join(" | ", processInfoList));
        tvProjectName.setProcessDes(projectInfo.getDes());

        // Its title is rewritten with the server total on each successful load.
        sectionDymic = (SectionView) rvHeader.findViewById(R.id.section_dymic);

    }

    private void getEngineerDynamic(final SwipyRefreshLayoutDirection direction) {

        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            // 加载更多
            try {
                // Example: after the first load page is "1"; a bottom swipe sends page "2" without
                // fetch_info, so only refreshes ask for totals, and if that request fails
                // rollBackPage sets the page back to "1".
                int page = Integer.parseInt(params.get("page"));
                params.remove("fetch_info");
                params.put("page", String.valueOf(++page));
            } catch (Exception e) {
                // 页码无法解析时从第一页重新加载
                params.put("page", "1");
                params.put("fetch_info", "1");
            }
        } else {
            // 下拉刷新
            if (!swipeContainer.isRefreshing())
                swipeContainer.setRefreshing(true);
            // 下拉刷新加载总数
            params.put("fetch_info", "1");
            // 从第一页刷新所有数据
            params.put("page", "1");
        }
        // onCompleted and onError both stop the spinner, so it stops whether the request succeeds
        // or fails.
        DecorationApiManager.getInstance(SmartBuildingDymicActivity.this).fetchProjectRecords(params, new Observer<BaseResponse<ProjectRecordResponseData<ProjectRecord>>>() {
            @Override
            public void onCompleted() {
                swipeContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                swipeContainer.setRefreshing(false);
                // Undoes the page increment so the next bottom swipe asks for the same page again.
                if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    rollBackPage();
                }

                // The adapter only shows the empty view when the list is empty, so records that
                // are already loaded stay visible after a network error.
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<ProjectRecordResponseData<ProjectRecord>> dymicResponse) {
                if (Constants.RESPONSE_OK.equals(dymicResponse.getCode())) {
                    if (SwipyRefreshLayoutDirection.TOP == direction) {
                        // A refresh replaces the whole list; a load-more appends the new page to
                        // it.
                        buildingDymicAdapter.setNewData(dymicResponse.getData().getList());

                    } else {

                        buildingDymicAdapter.addData(dymicResponse.getData().getList());
                    }
                    // Compares the loaded count with the total in this response. Example: total 30
                    // at 24 per page gives 24 ≠ 30 after page 1, so both directions stay enabled;
                    // after page 2 adds 6 records, 30 == 30, so only top refresh remains.
                    if (buildingDymicAdapter.getData().size() == dymicResponse.getData().getTotal()) {
                        // 加载完所有数据
                        swipeContainer.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        // 有更多条数据
                        swipeContainer.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }

                    if (buildingDymicAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle("暂无动态！");
                    }
                    // The section title shows the server total rather than the number of records
                    // loaded so far.
                    sectionDymic.setTitle("动态 (" + dymicResponse.getData().getTotal() + "个)");

                } else if (dymicResponse.getCode().equals(Constants.RESPONSE_RELOGIN)) {
                    // A re-login response shows the server message and then forces the user out to
                    // the login page.
                    ToastView.showAutoDismiss(SmartBuildingDymicActivity.this.getApplicationContext(), dymicResponse.getDescription());
                    LoginActivity.startActivityForceExit(SmartBuildingDymicActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(dymicResponse.getCode())) {
                    // A missing-permission response shows the message and sends the user to the
                    // home page.
                    ToastRedirect.showToastAndGoHome(SmartBuildingDymicActivity.this, dymicResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(SmartBuildingDymicActivity.this, dymicResponse.getDescription());
                    // Other failures roll back the page just as a network error does, and only
                    // show the API error view when nothing is loaded, so existing records stay on
                    // screen.
                    if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                        rollBackPage();
                    }

                    if (buildingDymicAdapter.getData().size() == 0) {

                        emptyView.setApiErrorView(dymicResponse.getDescription());
                    }
                }
            }
        });
    }

    /**
     * Lowers the page by one but never below 1, and resets to "1" if the value can't be parsed;
     * for example "3" becomes "2" and "1" stays "1".
     */
    private void rollBackPage() {
        try {
            int page = Integer.parseInt(params.get("page"));
            if (page > 1) {
                params.put("page", String.valueOf(page - 1));
            }
        } catch (Exception e) {
            params.put("page", "1");
        }
    }

    /**
     * 初始化标题栏
     */
    private void initHead() {
        headView = (HeadView) findViewById(R.id.head_view);
        // The title bar shows the project name.
        headView.setTitle(projectInfo.getName());
        headView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        headView.setRightOneBtnGone();
    }

    /**
     * 带项目进度信息跳转到本页面
     *
     * @param pageContext 页面信息
     */

    public static void startActivity(Context pageContext, ProjectProgressInfo progressInfo) {
        // Counterpart of initParams: the project is serialized to JSON under "progress_info", the
        // key that initParams reads back.
        Intent intent = new Intent(pageContext, SmartBuildingDymicActivity.class);
        intent.putExtra("progress_info", JsonConverter.toJsonString(progressInfo));
        pageContext.startActivity(intent);

    }

    private void getMoreReply(final int pos) {

        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        // A local params object shadows the field, so fetching replies leaves the list's paging
        // state untouched.
        RequestParams params = new RequestParams();
        params.put("engineer_id", buildingDymicAdapter.getData().get(pos).getEngineer_id() + "");
        params.put("process_id", buildingDymicAdapter.getData().get(pos).getId() + "");

        DecorationApiManager.getInstance(this).fetchProjectComments(params, new Observer<BaseResponse<ProjectRecord.CommentListBean>>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {

                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(SmartBuildingDymicActivity.this, e);
            }

            @Override
            public void onNext(BaseResponse<ProjectRecord.CommentListBean> apiResponse) {
                if (Constants.RESPONSE_OK.equals(apiResponse.getCode())) {

                    // The full server list replaces the record's reply list, which undoes any
                    // earlier collapse to three entries.
                    moreReplys = apiResponse.getData().getList();
                    buildingDymicAdapter.getData().get(pos).getCommentList().setList(moreReplys);
                    buildingDymicAdapter.notifyDataSetChanged();

                } else {
                    ToastView.showAutoDismiss(SmartBuildingDymicActivity.this, apiResponse.getDescription());
                }

            }
        });
    }

    private void submitComment(final String sendStr, final int pos, final int refUserId) {
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        // Final so that onNext can read "info" and "ref_user_id" back from it when it builds the
        // local comment.
        final RequestParams params = new RequestParams();
        params.put("engineer_id", buildingDymicAdapter.getData().get(pos).getEngineer_id() + "");
        params.put("process_id", buildingDymicAdapter.getData().get(pos).getId() + "");
        params.put("ref_user_id", refUserId + "");
        params.put("info", sendStr);

        DecorationApiManager.getInstance(this).commentEngineerProcess(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {

                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(SmartBuildingDymicActivity.this, e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {

                    // Example: with replies [a, b, c], c is dropped and the new comment goes
                    // first, giving [new, a, b]; with [a, b] the result is [new, a, b].
                    List<ProcessCommitInfo> commentList = buildingDymicAdapter.getData().get(pos).getCommentList().getList();
                    // 如果是3条，删除最后一条，添加到第0位置，总数+1
                    if (commentList.size() == 3)
                        commentList.remove(2);

                    ProcessCommitInfo commentInfo = new ProcessCommitInfo();
                    commentInfo.setAdd_user_name(userInfo.getNickname());
                    commentInfo.setInfo(params.get("info"));
                    // Parsed back from the request, so it is 0 for a top-level reply started from
                    // tv_reply.
                    commentInfo.setRef_user_id(Integer.valueOf(params.get("ref_user_id")));
                    commentInfo.setRef_user_name(refUserName);
                    commentList.add(0, commentInfo);
                    buildingDymicAdapter.getData().get(pos).getCommentList().setList(commentList);

                    // Both counters are raised locally so the footer and counts show the new
                    // comment without a reload.
                    buildingDymicAdapter.getData().get(pos).getCommentList().setTotal(buildingDymicAdapter.getData().get(pos).getCommentList().getTotal() + 1);
                    buildingDymicAdapter.getData().get(pos).setComment_num(buildingDymicAdapter.getData().get(pos).getComment_num() + 1);
                    buildingDymicAdapter.notifyDataSetChanged();
                } else {
                    ToastView.showAutoDismiss(SmartBuildingDymicActivity.this, baseResponse.getDescription());
                }

            }
        });
    }


    private void showReplyDialog(final int pos, String hintName, final int refUserId) {
        // One dialog fragment is reused across replies; only its hint and callback change between
        // openings.
        if (bottomDialog == null) {
            bottomDialog = new WJReplyDialogFragment();
        }
        bottomDialog.show(getSupportFragmentManager(), "bottom");
        bottomDialog.setEtHint(hintName);
        // The callback is replaced on each opening, so a submit goes to the pos and refUserId of
        // the most recent tap.
        bottomDialog.setEditTextCallBack(new WJReplyDialogFragment.EditTextCallBack() {
            @Override
            public void backText(String text) {
                submitComment(text, pos, refUserId);
            }
        });
    }

    /**
     * Any posted UpdateRecordEvent reloads from page 1 and scrolls back to the top.
     */
    @Subscribe
    public void UpdateRccord(UpdateRecordEvent updateRecordEvent) {
        getEngineerDynamic(SwipyRefreshLayoutDirection.TOP);
        // The scroll is requested at once, without waiting for the reload to return.
        rvProjectDymicList.scrollToPosition(0);
    }

    private void showPop(View view, final int pos) {
        WJBuildingPopWindow wjPopWindow = new WJBuildingPopWindow(this);
        // The menu is rebuilt from the record's current flags each time, and the result is also
        // kept in the dialogItems field for hideBuildingDymic.
        dialogItems = initDialogList(pos);
        wjPopWindow.setData(dialogItems);
        wjPopWindow.setOnClickMore(new WJBuildingPopWindow.OnClickMore() {
            @Override
            public void onClickItem0() {

                // The first entry toggles public visibility; its label was chosen from the
                // record's current is_show.
                hideBuildingDymic(pos);//修改公开显示或不公开显示调用的方法
            }

            @Override
            public void onClickItem1() {
                // 编辑项目动态信息
                ProjectRecord record = buildingDymicAdapter.getData().get(pos);
                AddBuildingRecordActivity.startActivity(SmartBuildingDymicActivity.this, null, record, "edit");
            }

            @Override
            public void onClickItem2() {
                final ProjectRecord data = buildingDymicAdapter.getData().get(pos);
                // Deletion waits for the user to confirm in an alert; the left button just closes
                // it.
                new AlertDialogUtil.AlertDialogBuilder().setContent(getResources().getString(R.string.comfirm_delete_record))
                        .setLeftBtnStr("取消").setRightBtnStr("确定").showAlertDialog(SmartBuildingDymicActivity.this, new AlertDialogUtil.OnClickListener() {
                    @Override
                    public void onLeftButtonClickListener() {
                    }

                    @Override
                    public void onRightButtonClickListener() {
                        // 确认删除
                        deleteProjectRecord(pos);
                    }
                });
            }
        });
        wjPopWindow.init();


        // Opens below the arrow when the space under it fits the pop-up (yc > 0), otherwise shifts
        // up by 155, with a fixed x offset of 115. Example: screen height 1920, arrow at y 1700
        // and pop height 300 give yc = -80, so the pop-up is shifted up.
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        int screenHeight = ActivityUtil.getScreenHeight(this);
        int height = wjPopWindow.getPopHeight();
        int yc = screenHeight - xy[1] - height;
        wjPopWindow.setVisib(yc > 0 ? true : false);
        wjPopWindow.show(view, 115, yc > 0 ? 0 : -155);
    }


    private List<SmartBuildingDialogItem> initDialogList(int pos) {

        // The first entry is the visibility toggle, labelled by the record's current state; edit
        // and delete are appended only when their flags equal 1, so the list has one to three
        // entries.
        dialogItems = new ArrayList<>();
        if (buildingDymicAdapter.getData().get(pos).getIs_show() == 1) {
            dialogItems.add(new SmartBuildingDialogItem(R.mipmap.icon_smart_private, "设为不公开显示"));

        } else {
            dialogItems.add(new SmartBuildingDialogItem(R.mipmap.icon_visibility, "设为公开显示"));
        }
        if (buildingDymicAdapter.getData().get(pos).getEditable() == 1) {
            dialogItems.add(new SmartBuildingDialogItem(R.mipmap.ic_edit, "编辑    " + "           "));
        }
        if (buildingDymicAdapter.getData().get(pos).getDeletable() == 1) {
            dialogItems.add(new SmartBuildingDialogItem(R.mipmap.icon_smart_delete, "删除"));
        }
        return dialogItems;
    }

    private void deleteProjectRecord(final int pos) {

        RequestParams params = new RequestParams();
        // Record id and engineer id both come from the record being deleted.
        params.put("id", buildingDymicAdapter.getData().get(pos).getId() + "");
        params.put("engineer_id", buildingDymicAdapter.getData().get(pos).getEngineer_id() + "");

        DecorationApiManager.getInstance(getApplicationContext()).deleteEngineerProcess(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                // Stops the spinner even though this request did not start it.
                swipeContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                swipeContainer.setRefreshing(false);
            }

            @Override
            public void onNext(BaseResponse response) {
                if (Constants.RESPONSE_OK.equals(response.getCode())) {

                    // Removes by the position captured when the menu was opened.
                    buildingDymicAdapter.remove(pos);

                } else if (response.getCode().equals(Constants.RESPONSE_RELOGIN)) {
                    ToastView.showAutoDismiss(SmartBuildingDymicActivity.this.getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(SmartBuildingDymicActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(response.getCode())) {

                    ToastRedirect.showToastAndGoHome(SmartBuildingDymicActivity.this, response.getDescription());
                } else {
                    ToastView.showAutoDismiss(SmartBuildingDymicActivity.this, response.getDescription());
                }

                // Runs after every response code, so the empty view is set up whenever no records
                // are left.
                if (buildingDymicAdapter.getData().size() == 0) {
                    emptyView.setLocation(0);
                    emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                    emptyView.setEmptyViewSubTitle("暂无动态！");
                }
            }
        });
    }

    private void hideBuildingDymic(final int pos) {

        // Flips the record's visibility: 1 becomes 0, and any other value becomes 1.
        if (buildingDymicAdapter.getData().get(pos).getIs_show() == 1) {
            is_show = 0;
        } else {
            is_show = 1;
        }
        RequestParams params = new RequestParams();
        params.put("id", buildingDymicAdapter.getData().get(pos).getId() + "");
        // The engineer id comes from the project passed to this page, not from the record.
        params.put("engineer_id", projectInfo.getEngineer_id() + "");
        params.put("is_show", is_show + "");

        DecorationApiManager.getInstance(getApplicationContext()).showEngineerProcess(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                swipeContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                swipeContainer.setRefreshing(false);
            }

            @Override
            public void onNext(BaseResponse response) {
                if (Constants.RESPONSE_OK.equals(response.getCode())) {
                    ToastView.showAutoDismiss(SmartBuildingDymicActivity.this, SmartBuildingDymicActivity.this.getResources().getString(R.string.string_success));

                    // The new state is taken from the first menu label, not from the value sent:
                    // "设为公开显示" means the record was hidden and now shows (1), and the opposite
                    // label means it is now hidden (0); a label for the new state is then inserted
                    // at the front of dialogItems.
                    String mText = dialogItems.get(0).getItemName();
                    if (mText.equals("设为公开显示")) {
                        buildingDymicAdapter.getData().get(pos).setIs_show(1);
                        dialogItems.add(0, new SmartBuildingDialogItem(R.mipmap.icon_smart_private, "设为不公开显示"));

                    } else if (mText.equals("设为不公开显示")) {
                        buildingDymicAdapter.getData().get(pos).setIs_show(0);
                        dialogItems.add(0, new SmartBuildingDialogItem(R.mipmap.icon_visibility, "设为公开显示"));
                    }
                    // Redraws the list from the updated is_show; the next showPop rebuilds the
                    // menu from that flag.
                    buildingDymicAdapter.notifyDataSetChanged();

                } else if (response.getCode().equals(Constants.RESPONSE_RELOGIN)) {
                    ToastView.showAutoDismiss(SmartBuildingDymicActivity.this.getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(SmartBuildingDymicActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(response.getCode())) {

                    ToastRedirect.showToastAndGoHome(SmartBuildingDymicActivity.this, response.getDescription());
                } else {
                    ToastView.showAutoDismiss(SmartBuildingDymicActivity.this, response.getDescription());
                }

            }
        });
    }

}
