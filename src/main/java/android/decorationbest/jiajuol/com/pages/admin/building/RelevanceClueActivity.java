/*
 * Lists a user's customer leads page by page, so one can be linked to a site or the existing link
 * can be cleared. The transform_id from the launching intent goes to the adapter. Tapping a row
 * hands that row's transform id to the adapter. Tapping the header row ends with clear_clue_relate
 * set to true. The 完成 button returns the adapter's selection as JSON under clue_data. fetchData(0)
 * reloads page 1 with the spinner, and any other argument appends the next page; both share one
 * RequestParams and the pageNumber counter.
 */
package android.decorationbest.jiajuol.com.pages.admin.building;

import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseListResponseData;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.TransformClueBean;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.adapter.RelevanceClueAdapter;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import rx.Observer;

/**
 * 关联客户
 */

public class RelevanceClueActivity extends AppBaseActivity implements SwipyRefreshLayout.OnRefreshListener {

    /**
     * One parameter set is reused for every request: page_size stays at 24 and page is overwritten
     * before each fetch.
     */
    private RequestParams params;
    private RecyclerView myClueRecycleView;
    private SwipyRefreshLayout swipyContainer;
    private RelevanceClueAdapter myClueAdapter;
    private EmptyView emptyView;
    private HeadView mHeadView;
    private View llListHead;
    private String transform_id;

    @Override
    public String getPageId() {
        return "page_connect_customers";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initParams must run before initView, because initView passes the intent's transform_id
        // to the adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clue_for_buildingsite);
        setStatusBar(R.color.color_theme_white, R.color.color_black);
        initParams();
        initHead();
        initView();
    }

    private void initParams() {
        params = new RequestParams();
        params.put("page_size", "24");

        Bundle mBundle = getIntent().getExtras();
        if (null != mBundle) {
            // Without extras transform_id stays null and is passed to the adapter as null.
            transform_id = mBundle.getString("transform_id");
        }
    }

    private void initHead() {
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setTitle("关联客户");
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setLeftBtn(R.mipmap.ic_close, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mHeadView.setRightText("完成", new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                // With no selection the activity stays open and only shows a prompt.
                if (myClueAdapter.getSelectData() == null) {
                    ToastView.showAutoDismiss(getApplicationContext(), "请选择客户");
                } else {
                    Intent intent = new Intent();
                    // The chosen lead is serialized to JSON so the caller can rebuild it from the
                    // string extra.
                    intent.putExtra("clue_data", JsonConverter.toJsonString(myClueAdapter.getSelectData()));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
    }

    private void initView() {
        swipyContainer = (SwipyRefreshLayout) findViewById(R.id.main_swipe_refresh_layout);
        swipyContainer.setColorSchemeResources(R.color.color_theme, R.color.gray_mine_rank_index_tip);
        swipyContainer.setOnRefreshListener(this);
        // Only the pull-down gesture refreshes; further pages come from the adapter's load-more
        // trigger.
        swipyContainer.setDirection(SwipyRefreshLayoutDirection.TOP);


        myClueRecycleView = (RecyclerView) findViewById(R.id.my_clue_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        myClueRecycleView.setLayoutManager(linearLayoutManager);
        myClueAdapter = new RelevanceClueAdapter(R.layout.item_4_relevance_clue);
        myClueRecycleView.setAdapter(myClueAdapter);
        myClueAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Any non-zero argument means load more, which keeps pageNumber at the next page
                // to fetch.
                fetchData(1);
            }
        }, myClueRecycleView);
        emptyView = new EmptyView(this);
        myClueAdapter.setEmptyView(emptyView);
        myClueAdapter.setTransformId(transform_id);
        myClueAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Selection is driven by the same transform id setter used for the initial value
                // from the intent.
                myClueAdapter.setTransformId(myClueAdapter.getData().get(position).getTransform_id());
            }
        });

        // The header is inflated without a parent because the adapter attaches it as the list
        // header.
        llListHead = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_head_4_relevance, null);
        llListHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("clear_clue_relate", true);
                setResult(RESULT_OK, intent);
                // Clearing returns a flag instead of lead data, and ends through the overridden
                // finish.
                finish();
            }
        });
        myClueAdapter.setHeaderView(llListHead);

        // The first load is deferred by 500ms and goes through the refresh path so the spinner
        // shows.
        swipyContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchData(0);
            }
        }, 500);

    }

    /**
     * Number of the next page to request: reset to 1 on refresh and advanced only after a
     * successful page that does not reach the total.
     */
    private int pageNumber = 1;

    protected void fetchData(int what) {
        if (what == 0) {
            pageNumber = 1;
            swipyContainer.setRefreshing(true);
        }
        // The page is written into the shared params just before the request that uses it.
        params.put("page", String.valueOf(pageNumber));

        Observer<BaseResponse<BaseListResponseData<TransformClueBean>>> subscriber = new Observer<BaseResponse<BaseListResponseData<TransformClueBean>>>() {
            @Override
            public void onCompleted() {
                // The spinner is stopped on both completion and error, covering refreshes and
                // load-more alike.
                swipyContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                swipyContainer.setRefreshing(false);
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                // loadMoreFail is signalled only for load-more calls; a failed refresh only
                // updates the empty view to the network-error state.
                if (what != 0) {
                    myClueAdapter.loadMoreFail();
                }
                emptyView.setEmptyViewImageResource(R.mipmap.icon_net_error_view);
                emptyView.setEmptyViewSubTitle("无法联接到网络\n请检查网络设置");
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<TransformClueBean>> responseData) {
                if (Constants.RESPONSE_OK.equals(responseData.getCode())) {
                    if (what == 0) {
                        // A refresh replaces the whole list and scrolls back to the top.
                        myClueAdapter.setNewData(responseData.getData().getList());
                        myClueRecycleView.scrollToPosition(0);
                    } else {
                        myClueAdapter.addData(responseData.getData().getList());
                    }
                    myClueAdapter.loadMoreComplete();
                    // With 30 leads and page_size 24: page 1 yields 24, not 30, so pageNumber
                    // becomes 2; page 2 adds 6, reaching 30, and loadMoreEnd stops further
                    // requests.
                    if (myClueAdapter.getData().size() == responseData.getData().getTotal()) {
                        myClueAdapter.loadMoreEnd();
                    } else {
                        pageNumber++;
                    }
                    // Fewer than 10 loaded items turns load-more off, for example a customer with
                    // only 8 leads.
                    if (myClueAdapter.getData().size() < 10) {
                        myClueAdapter.setEnableLoadMore(false);
                    }
                    // An empty successful result swaps the empty view to the no-matching-customers
                    // message.
                    if (myClueAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle("抱歉，当前未查到已成交且未关联工地的客户信息。");
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(responseData.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), responseData.getDescription());
                    // A re-login code shows the server message and then forces the user to the
                    // login screen.
                    LoginActivity.startActivityForceExit(RelevanceClueActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(responseData.getCode())) {
                    // A no-permission code shows the message and sends the user to the home page.
                    ToastRedirect.showToastAndGoHome(RelevanceClueActivity.this, responseData.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), responseData.getDescription());
                    // Other server codes count as failures: load-more is marked failed, and the
                    // server text shows in the empty view only when nothing is loaded.
                    if (what != 0) {
                        myClueAdapter.loadMoreFail();
                    }
                    if (myClueAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle(responseData.getDescription());
                    }
                }

            }
        };
        // The request is issued through the API manager with the shared params; all results arrive
        // in the observer above.
        DecorationApiManager.getInstance(getApplicationContext()).fetchTransformClueList(params, subscriber);
    }

    @Override
    public void finish() {
        super.finish();
        // Every exit path, including close, 完成 and the clear header, ends here and plays the
        // dialog slide-out animation.
        overridePendingTransition(0, R.anim.translate_dialog_out);
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // The top pull gesture always goes back to page 1.
        fetchData(0);
    }

}
