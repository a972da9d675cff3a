/*
 * Shows a clue's follow-up records in a paged list with pull-to-refresh and load-more, and lets
 * the user reply to a record. initView reads the clue id into the shared request params, builds
 * the list, and schedules the first load. EventBus events (registered in onCreate, unregistered in
 * onDestroy) and successful replies also reload from page 1. fetchRecordData moves the page
 * counter in params before each request, and rollbackPage undoes an advance when a load fails.
 * Tapping reply stores the record's id and text and opens a bottom dialog. Its text goes to
 * submitReplyCreate, which posts the reply and refreshes the list.
 */
package android.decorationbest.jiajuol.com.pages.clue.follow;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.BaseListResponseData;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.FollowInfoRecord;
import android.decorationbest.jiajuol.com.bean.PhotoQuality;
import android.decorationbest.jiajuol.com.bean.ReplyInfoBean;
import android.decorationbest.jiajuol.com.callback.OnAddFollowSuccess;
import android.decorationbest.jiajuol.com.callback.OnUpdateFollowData;
import android.decorationbest.jiajuol.com.net.RenovationBiz;
import android.decorationbest.jiajuol.com.pages.AppBaseFragment;
import android.decorationbest.jiajuol.com.pages.adapter.ClueRecordAdapter;
import android.decorationbest.jiajuol.com.pages.admin.PhotoPageActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.pages.views.wj.WJDialogFragmentBottomTagForEditText;
import android.decorationbest.jiajuol.com.utils.CompanyInfoSpUtil;
import android.decorationbest.jiajuol.com.utils.NoPermissionsJumpUtil;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

/**
 * @desc: 跟进聊天记录
 */


public class FollowRecordPage extends AppBaseFragment {
    private static final String TAG = FollowRecordPage.class.getSimpleName();
    /**
     * Read from the "clue_id" argument and stays null when there are no arguments. It is sent with
     * both the list and the reply requests.
     */
    private String clueId;
    private String applyId;
    private RecyclerView lvFollowRecords;
    private ClueRecordAdapter clueRecordAdapter;

    /**
     * Shared by every list request and created by initParams, so initView must run before any
     * fetch. The page number is kept as a string and parsed on each step.
     */
    private RequestParams params;
    /**
     * Set when reply is tapped and read later by submitReplyCreate, so they always describe the
     * most recently tapped record.
     */
    private String deal_text;
    private String deal_id;
    /**
     * Its direction is switched between TOP and BOTH after each load, which turns bottom load-more
     * on or off.
     */
    private SwipyRefreshLayout swipyContainer;
    private EmptyView emptyView;

    /**
     * Count header, attached only while the server reports a non-zero total.
     */
    private LinearLayout llListHead;
    private LinearLayout emptyHead;
    private TextView tvNewClueTotal;
    /**
     * The sender of the tapped record's reply JSON. It is cleared when the record's info does not
     * parse, and becomes the recipient of the next reply.
     */
    private String toId;
    private String toName;
    private WJDialogFragmentBottomTagForEditText bottomDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_detail_follow_record;
    }


    /**
     * Sets up page 1 with 24 records per page for the given clue. page_size is never changed
     * later, so each load-more asks for 24 more records.
     */
    private void initParams() {
        Bundle data = getArguments();
        if (data != null) {
            clueId = data.getString("clue_id");
            applyId = data.getString("clue_apply_id");
        }
        params = new RequestParams();
        params.put("page", "1");
        params.put("page_size", "24");
        params.put("clue_id", clueId);

    }

    /**
     * Posted elsewhere when follow data changes; it reloads from the first page.
     */
    @Subscribe
    public void onEventFecthData(OnUpdateFollowData data) {
        fetchRecordData(SwipyRefreshLayoutDirection.TOP);
    }

    @Override
    protected void initView(View view) {
        initParams();

        swipyContainer = view.findViewById(R.id.swipy_container);
        swipyContainer.setColorSchemeResources(R.color.color_theme, R.color.gray_mine_rank_index_tip);
        swipyContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                fetchRecordData(direction);
            }
        });
        // Inflated without a parent, then added to or removed from the adapter header depending on
        // the total.
        llListHead = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_clue_list_header, null);
        tvNewClueTotal = llListHead.findViewById(R.id.tv_total_clue);
        lvFollowRecords = (RecyclerView) view.findViewById(R.id.lv_follow_records);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        lvFollowRecords.setLayoutManager(layoutManager);
        clueRecordAdapter = new ClueRecordAdapter();
        lvFollowRecords.setAdapter(clueRecordAdapter);

        emptyView = new EmptyView(mContext);
        clueRecordAdapter.setEmptyView(emptyView);
        emptyHead = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.empty_head_4_detail, null);
        clueRecordAdapter.setHeaderView(emptyHead);
        // The first load is delayed by 500 ms instead of running directly inside initView.
        swipyContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchRecordData(SwipyRefreshLayoutDirection.TOP);
            }
        }, 500);
        clueRecordAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_replay:
                        // The tapped record's info is parsed as reply JSON. If parsing gives null,
                        // deal_text keeps the raw info, and toName and toId are cleared.
                        deal_id = clueRecordAdapter.getData().get(position).getId() + "";
                        deal_text = clueRecordAdapter.getData().get(position).getInfo() + "";
                        ReplyInfoBean reBean = JsonConverter.parseObjectFromJsonString(deal_text, ReplyInfoBean.class);
                        toName = null;
                        toId = null;
                        if (reBean != null) {
                            deal_text = reBean.getReply_info();
                            toName = reBean.getFrom_name();
                            toId = reBean.getFrom_id();
                        }
                        showDateDialog();

                        break;
                }
            }
        });
        //点击图片点击lv不回调onItemClick的处理
        clueRecordAdapter.setOnChildPhotoClickListener(new ClueRecordAdapter.OnChildPhotoClickListener() {
            @Override
            public void onClick(int groupPosition, int childPosition, View view) {
                //上面有一排空数据
                List<PhotoQuality> photoQualities = clueRecordAdapter.getData().get(groupPosition - 1).getPhotoQualities();
                if (photoQualities != null && photoQualities.size() > 0) {
                    PhotoPageActivity.startActivity(getContext(), photoQualities, childPosition, "", 2, false);
                }
            }
        });
        //解决下拉刷新和recyleView滑动冲突的方法
        lvFollowRecords.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scrolling toward the top turns pull-to-refresh off until the list reaches the top,
                // and scrolling down turns it back on. When dy is zero, the current state is left
                // as it is.
                if (dy < 0) {
                    swipyContainer.setEnabled(!recyclerView.canScrollVertically(-1));
                } else if (dy > 0) {
                    swipyContainer.setEnabled(true);
                }
            }
        });
    }

    /**
     * Analytics map whose page_index is updated to the requested page on every fetch.
     */
    private AnalyEventMap eventData = new AnalyEventMap();

    @Override
    public String getPageId() {
        return null;
    }

    @Subscribe
    public void OnAddFollowSuccess(OnAddFollowSuccess event) {
        fetchRecordData(SwipyRefreshLayoutDirection.TOP);
    }

    /**
     * TOP resets the page to "1" and replaces the list. Any other direction advances the page, for
     * example "2" to "3", and appends the results. For a load-more it also closes the previous
     * analytics page and opens a new one.
     */
    private void fetchRecordData(final SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            // A user pull has already started the spinner, so it is only switched on for
            // programmatic reloads.
            if (!swipyContainer.isRefreshing()) {
                swipyContainer.setRefreshing(true);
            }
            params.put("page", "1");
            eventData.put("page_index", params.get("page"));
        } else {
            int page = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(page + 1));
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
            AnalyzeAgent.getInstance().onPageStart();
            eventData.put("page_index", params.get("page"));
        }
        RenovationBiz.getInstance(mContext.getApplicationContext()).getFollowInfoRecord(params, new Observer<BaseResponse<BaseListResponseData<FollowInfoRecord>>>() {
            @Override
            public void onCompleted() {
                swipyContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                swipyContainer.setRefreshing(false);
                // A failed load-more gives back its page, so the next attempt asks for the same
                // page again.
                rollbackPage(direction);
                emptyView.setEmptyViewImageResource(R.mipmap.icon_net_error_view);
                emptyView.setEmptyViewSubTitle("无法联接到网络\n请检查网络设置");
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<FollowInfoRecord>> listBaseResponse) {
                // Every code other than 1000, including 1004 and 1005, undoes a load-more page
                // advance here.
                if (!"1000".equals(listBaseResponse.getCode())) {
                    rollbackPage(direction);
                }
                if ("1000".equals(listBaseResponse.getCode())) {
                    int total = listBaseResponse.getData().getTotal();
                    // A total of 0 removes the count header, so only the empty view is shown.
                    if (total == 0) {
                        clueRecordAdapter.removeHeaderView(llListHead);
                    } else {
                        clueRecordAdapter.setHeaderView(llListHead);
                        tvNewClueTotal.setText(mContext.getResources().getString(R.string.follow_record_clue, total));
                    }
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        clueRecordAdapter.setNewData(listBaseResponse.getData().getList());
                    } else {
                        clueRecordAdapter.addData(listBaseResponse.getData().getList());
                    }
                    //列表为空时将空页样式替换回去
                    if (clueRecordAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle(mContext.getResources().getString(R.string.follow_empty_view_text));
                    }
                    // Example: with a total of 30, the first page brings 24 records and BOTH is
                    // set. The next load-more adds 6, which makes 30, and only pull-down stays
                    // active.
                    if (clueRecordAdapter.getData().size() == total) {
                        swipyContainer.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        swipyContainer.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                } else if ("1004".equals(listBaseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), listBaseResponse.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if ("1005".equals(listBaseResponse.getCode())) {
                    NoPermissionsJumpUtil.jumpHome(getActivity(), listBaseResponse.getDescription());
                } else {
                    rollbackPage(direction);
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), listBaseResponse.getDescription());
                    //列表为空时在空页显示错误描述
                    if (clueRecordAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle(listBaseResponse.getDescription());
                    }
                }
            }
        });
    }

    /**
     * Only a load-more advanced the page, so only that case steps it back, for example "3" to "2".
     * A TOP load always restarts at "1" anyway.
     */
    private void rollbackPage(SwipyRefreshLayoutDirection direction) {
        if (direction != SwipyRefreshLayoutDirection.TOP) {
            params.put("page", String.valueOf(Integer.parseInt(params.get("page")) - 1));
        }
    }

    //设置是否允许下拉刷新
    public void setEnabled(boolean is) {
        if (swipyContainer != null) {
            swipyContainer.setEnabled(is);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy limits the @Subscribe reload handlers to
        // the fragment's lifetime.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The dialog and its callback are created once and then reused. The callback reads deal_text,
     * deal_id and toId when text is submitted, so it always uses the last tapped record.
     */
    private void showDateDialog() {
        if (bottomDialog == null) {
            bottomDialog = new WJDialogFragmentBottomTagForEditText();
            bottomDialog.setEditTextCallBack(new WJDialogFragmentBottomTagForEditText.EditTextCallBack() {
                @Override
                public void backText(String text) {
                    submitReplyCreate(text);
                }
            });
            bottomDialog.show(getFragmentManager(), "bottom");
        } else {
            bottomDialog.show(getFragmentManager(), "bottom");
        }
    }


    /**
     * Uses its own local params so the list's paging state is not touched. The info field is JSON
     * holding the original message, the reply text, the sender taken from the stored company info,
     * and the recipient taken from the tapped record.
     */
    private void submitReplyCreate(String info) {
        RequestParams params = new RequestParams();
        ReplyInfoBean infoBean = new ReplyInfoBean();
        infoBean.setMessage_info(deal_text);
        infoBean.setReply_info(info);
        infoBean.setFrom_id(CompanyInfoSpUtil.getCompanyInfo(mContext).getSeller_id());
        infoBean.setFrom_name(CompanyInfoSpUtil.getCompanyInfo(mContext).getShort_name());
        // The recipient name is fixed, while the recipient id comes from the tapped record's reply
        // JSON and may be null.
        infoBean.setTo_name("平台客服");
        infoBean.setTo_id(toId);

        params.put("clue_id", clueId);
        params.put("deal_id", deal_id);
        params.put("info", JsonConverter.toJsonString(infoBean));

        RenovationBiz.getInstance(mContext.getApplicationContext()).createReplyCreate(params, new rx.Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                // The server's description is shown for every response code, success included.
                ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                // After a successful reply the list reloads from page 1 so the new reply appears.
                if ("1000".equals(baseResponse.getCode())) {
                    fetchRecordData(SwipyRefreshLayoutDirection.TOP);
                } else if (baseResponse.getCode().equals("1004")) {
                    LoginActivity.startActivityForceExit(mContext);
                } else if ("1005".equals(baseResponse.getCode())) {
                    NoPermissionsJumpUtil.jumpHome(getActivity(), baseResponse.getDescription());

                }
            }
        });
    }
}
