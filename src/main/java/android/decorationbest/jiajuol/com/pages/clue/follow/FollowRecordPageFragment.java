/*
 * Shows a paged list of follow-up records for one clue and lets the user reply to a record.
 * fetchRecordData is the only loader: swipes, the delayed first load, two EventBus events and a
 * successful reply all call it. It changes the page counter held in params before each request and
 * moves it back when a load-more fails. A tap on a record's reply control stores that record's id,
 * text and sender in fields and opens a bottom dialog. The dialog's text then goes to
 * submitReplyCreate, which reads those fields, so a tap must come before a submit.
 */
package android.decorationbest.jiajuol.com.pages.clue.follow;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseListResponseData;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.FollowInfoRecord;
import android.decorationbest.jiajuol.com.bean.PhotoQuality;
import android.decorationbest.jiajuol.com.bean.ReplyInfoBean;
import android.decorationbest.jiajuol.com.callback.OnUpdateFollowData;
import android.decorationbest.jiajuol.com.callback.TextCallback;
import android.decorationbest.jiajuol.com.callback.OnAddFollowSuccess;
import android.decorationbest.jiajuol.com.pages.AppBaseFragment;
import android.decorationbest.jiajuol.com.pages.adapter.ClueRecordAdapter;
import android.decorationbest.jiajuol.com.pages.admin.PhotoPageActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.pages.views.wj.WJDialogFragmentBottomTagForEditText;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.CompanyStore;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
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

public class FollowRecordPageFragment extends AppBaseFragment {

    private static final String TAG = "FollowRecordPageFragment";
    /**
     * Read from the fragment arguments in initParams and sent as clue_id with every list and reply
     * request.
     */
    private String clueId,applyId;
    /**
     * Shared paging request; "page" always holds a decimal string, set to "1" in initParams and
     * changed only by fetchRecordData.
     */
    private RequestParams params;
    private SwipyRefreshLayout swipyContainer;
    private RecyclerView lvFollowRecords;
    private ClueRecordAdapter clueRecordAdapter;
    private EmptyView emptyView;
    private LinearLayout emptyHead;
    private LinearLayout llListHead ;
    private TextView tvNewClueTotal;
    /**
     * Analytics payload; page_index is rewritten on each load, so every onPageEnd call reports the
     * page of the previous load.
     */
    private AnalyEventMap eventData = new AnalyEventMap();
    private WJDialogFragmentBottomTagForEditText bottomDialog;
    /**
     * Set when a reply control is tapped and read later by submitReplyCreate, so they always
     * describe the most recently tapped record.
     */
    private String deal_id,deal_text;
    /**
     * Sender of the tapped record's reply info, or both null when that record's info did not
     * parse.
     */
    private String toId,toName;

    /**
     * TOP reloads page 1 and replaces the list; any other direction requests the next page and
     * appends it. For example, page "2" becomes "3" before the request, and goes back to "2" if
     * the request fails.
     */
    private void fetchRecordData(final SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            // Each load closes the current analytics page view and opens a new one, so every
            // refresh or load-more is counted as a page view.
            AnalyzeAgent.getInstance().onPageEnd(getPageId(),eventData );
            AnalyzeAgent.getInstance().onPageStart();
        }
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!swipyContainer.isRefreshing()) {
                swipyContainer.setRefreshing(true);
            }
            params.put("page","1");
        }else{
            // Safe to parse because initParams always stores "1" and this method only ever writes
            // numbers back.
            int page = Integer.parseInt(params.get("page"));
            page += 1;
            params.put("page",String.valueOf(page));
            AnalyzeAgent.getInstance().onPageEnd(getPageId(),eventData );
            AnalyzeAgent.getInstance().onPageStart();
        }
        // Written after the page change, so it records the page now being requested.
        eventData.put("page_index",params.get("page"));
        DecorationApiManager.getInstance(mContext.getApplicationContext()).fetchFollowRecords(params, new Observer<BaseResponse<BaseListResponseData<FollowInfoRecord>>>() {

            @Override
            public void onCompleted() {
                swipyContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                swipyContainer.setRefreshing(false);
                if (direction != SwipyRefreshLayoutDirection.TOP) {
                    // Undo the increment so the next load-more asks for the same page again.
                    params.put("page", String.valueOf(Integer.parseInt(params.get("page")) - 1));
                }
                emptyView.setEmptyViewImageResource(R.mipmap.icon_net_error_view);
                emptyView.setEmptyViewSubTitle("无法联接到网络\n请检查网络设置");
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(),e);

            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<FollowInfoRecord>> response) {
                if (Constants.RESPONSE_OK.equals(response.getCode())) {
                    // total counts records across all pages; the count header is shown only when
                    // it is nonzero.
                    int total = response.getData().getTotal();
                    if (total == 0){
                        clueRecordAdapter.removeHeaderView(llListHead);
                    }else{
                        clueRecordAdapter.setHeaderView(llListHead);
                        tvNewClueTotal.setText(mContext.getResources().getString(R.string.follow_record_clue,total));
                    }

                    if (direction == SwipyRefreshLayoutDirection.TOP){
                        clueRecordAdapter.setNewData(response.getData().getList());
                    }else{
                        clueRecordAdapter.addData(response.getData().getList());
                        clueRecordAdapter.loadMoreComplete();
                    }
                    // This runs after the new list is applied, so an emptied list drops an earlier
                    // network-error image.
                    if (clueRecordAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle(mContext.getResources().getString(R.string.follow_empty_view_text));
                    }
                    // Pull-up is allowed only while rows remain. With total 30 and page_size 24,
                    // the first page leaves 24 of 30 and gives BOTH; the second brings 30 of 30
                    // and gives TOP only.
                    if (clueRecordAdapter.getData().size() == total) {
                        swipyContainer.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        swipyContainer.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(response.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(response.getCode())) {
                    ToastRedirect.showToastAndGoHome(getActivity(), response.getDescription());
                } else {
                    if (direction != SwipyRefreshLayoutDirection.TOP) {
                        // Same rollback as in onError, for a load-more the server rejected.
                        params.put("page", String.valueOf(Integer.parseInt(params.get("page")) - 1));
                    }
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                    // The server's description replaces the empty-view text only when no rows are
                    // shown, so existing rows stay visible.
                    if (clueRecordAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle(response.getDescription());
                    }
                }

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_detail_follow_record;
    }

    /**
     * page_size stays fixed at 24. clue_id is null when the fragment has no arguments.
     */
    private void initParams() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            clueId = arguments.getString("clue_id");
            applyId = arguments.getString("clue_apply_id");
        }
        params = new RequestParams();
        params.put("page", "1");
        params.put("page_size", "24");
        params.put("clue_id", clueId);
    }

    @Override
    protected void initView(View view) {
        // Must run first, because every later fetch reads params.
        initParams();
        swipyContainer = (SwipyRefreshLayout) view.findViewById(R.id.swipy_container);
        swipyContainer.setColorSchemeResources(R.color.color_theme, R.color.gray_mine_rank_index_tip);
        swipyContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                fetchRecordData(direction);
            }
        });
        // Inflated once and reused; fetchRecordData adds or removes it depending on the total.
        llListHead = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_clue_list_header, null);
        tvNewClueTotal = (TextView) llListHead.findViewById(R.id.tv_total_clue);
        LinearLayout ll_sort_type = (LinearLayout) llListHead.findViewById(R.id.ll_sort_type);
        // The sort controls of this shared header layout are hidden on this page.
        ll_sort_type.setVisibility(View.GONE);
        lvFollowRecords = (RecyclerView) view.findViewById(R.id.lv_follow_records);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        lvFollowRecords.setLayoutManager(layoutManager);
        clueRecordAdapter = new ClueRecordAdapter();
        lvFollowRecords.setAdapter(clueRecordAdapter);
        emptyView = new EmptyView(mContext);
        clueRecordAdapter.setEmptyView(emptyView);
        emptyHead = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.empty_head_4_detail, null);
        clueRecordAdapter.setHeaderView(emptyHead);
        // The first load runs 500 ms after setup, posted through the refresh layout.
        swipyContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchRecordData(SwipyRefreshLayoutDirection.TOP);
            }
        }, 500);

        clueRecordAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
              switch (view.getId()){
                  case R.id.tv_replay:
                      // The string concatenation turns the id and info into strings; a null info
                      // becomes the text "null".
                      deal_id = "" + clueRecordAdapter.getData().get(position).getId();
                      deal_text = "" + clueRecordAdapter.getData().get(position).getInfo();

                      // info holds a ReplyInfoBean as JSON. If parsing gives null, deal_text stays
                      // the raw info, and toName and toId stay cleared.
                      toName = null;
                      toId = null;
                      ReplyInfoBean replyBean = JsonConverter.parseObjectFromJsonString(deal_text,ReplyInfoBean.class);
                      if (replyBean != null){
                          deal_text = replyBean.getReply_info();
                          toName = replyBean.getFrom_name();
                          toId = replyBean.getFrom_id();
                      }
                      showDateDialog();
                      break;
              }

            }
        });
        clueRecordAdapter.setOnChildPhotoClickListener(new ClueRecordAdapter.OnChildPhotoClickListener() {
            @Override
            public void onClick(int parentPosition, int childPosition, View view) {

                // parentPosition counts the list header, so shift it back by one
                List<PhotoQuality> photoQualityList = clueRecordAdapter.getData().get(parentPosition-1).getPhotoQualities();

                // The photo viewer opens only when the record has photos, starting at the tapped
                // photo.
                if (photoQualityList != null && photoQualityList.size() > 0) {
                    PhotoPageActivity.startActivity(getContext(), photoQualityList, childPosition, "", 2,false);
                }
            }
        });
        lvFollowRecords.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scrolling up disables the swipe layout and scrolling down enables it; dy of 0
                // leaves it unchanged.
                if (dy < 0) {
                    swipyContainer.setEnabled(false);
                }else if (dy>0){
                    swipyContainer.setEnabled(true);
                }
            }

        });
    }

    @Override
    public String getPageId() {
        return "page_clue_follow_record";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * After a follow record is added elsewhere, the list reloads from page 1.
     */
    @Subscribe
    public void OnAddFollowSuccess(OnAddFollowSuccess event) {
        fetchRecordData(SwipyRefreshLayoutDirection.TOP);
    }
    @Subscribe
    public void onEventFecthData(OnUpdateFollowData event){
        fetchRecordData(SwipyRefreshLayoutDirection.TOP);
    }

    /**
     * The null check lets callers use this before initView has created the layout.
     */
    public void setEnabled(boolean enabled) {
        if (swipyContainer != null) {
            swipyContainer.setEnabled(enabled);
        }
    }
    /**
     * The dialog and its callback are created once and reused; the callback reads the reply fields
     * when the text is submitted, so it always uses the latest tapped record.
     */
    private void showDateDialog() {
        if(bottomDialog==null) {
            bottomDialog = new WJDialogFragmentBottomTagForEditText();
            bottomDialog.setEditTextCallBack(new TextCallback() {
                @Override
                public void backText(String content) {
                    submitReplyCreate(content);
                }
            });
        }
        bottomDialog.show(getFragmentManager(), "bottom");
    }
    /**
     * Builds a local RequestParams, so the paging params are not touched. message_info quotes the
     * tapped record's text, the sender comes from CompanyStore, and to_id is the parsed sender, or
     * null when the tapped info did not parse.
     */
    private void submitReplyCreate(String content){
        RequestParams params = new RequestParams();
        ReplyInfoBean info = new ReplyInfoBean();
        info.setMessage_info(deal_text);
        info.setReply_info(content);
        info.setFrom_id(CompanyStore.getCompanyInfo(mContext).getSeller_id());
        info.setFrom_name(CompanyStore.getCompanyInfo(mContext).getShort_name());
        info.setTo_name("平台客服");
         info.setTo_id(toId);
        params.put("clue_id", clueId);
        params.put("deal_id", deal_id);
        params.put("info", JsonConverter.toJsonString(info));
        DecorationApiManager.getInstance(mContext.getApplicationContext()).createClueReply(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(),e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                // The server description is shown whatever the code; on OK, page 1 reloads so the
                // new reply appears.
                ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    fetchRecordData(SwipyRefreshLayoutDirection.TOP);
                }
                else if (Constants.RESPONSE_RELOGIN.equals(baseResponse.getCode())) {
                    LoginActivity.startActivityForceExit(mContext);
                }
                else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())){
                    ToastRedirect.showToastAndGoHome(getActivity(), baseResponse.getDescription());
                }

            }
        });
    }


}
