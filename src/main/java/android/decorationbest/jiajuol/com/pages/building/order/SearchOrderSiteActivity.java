/*
 * Lets the user search order sites by keyword and pick from a paged, pull-to-refresh list.
 * initSearchView wires the search box: its editor action and a delayed first run both call
 * fetchData with TOP, and swiping the SwipyRefreshLayout calls fetchData in either direction.
 * fetchData keeps shared state in pageNumber and the reused params object and sends the page and
 * keyword. Its response observer replaces or appends adapter data, decides whether more pages can
 * load, and routes relogin, permission and other error codes. Analytics page sessions are ended
 * and restarted around list loads, with the page index recorded in eventData.
 */
package android.decorationbest.jiajuol.com.pages.building.order;

import android.content.Context;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseListResponseData;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.OrderSiteBean;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.adapter.OrderSitesAdapter;
import android.decorationbest.jiajuol.com.pages.main.SimpleItemDecoration;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.os.Bundle;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import rx.Observer;

public class SearchOrderSiteActivity extends AppBaseActivity {


    /**
     * Carries "page_index" for analytics page-end events; fetchData updates it before each
     * request.
     */
    private AnalyEventMap eventData = new AnalyEventMap();
    private SwipyRefreshLayout swipyContainer;
    private HeadView headView;
    private EmptyView emptyView;
    private TextView tvSearchClueTotal;
    private LinearLayout llListHead;
    private TextView tvSearchCancel;
    private OrderSitesAdapter buildingSitesAdapter;
    private RecyclerView rvClues;
    private AppCompatAutoCompleteTextView etSearchContent;

    /**
     * Created once in initParams and reused by every request, so fetchData must overwrite or
     * remove each key it sends.
     */
    private RequestParams params;
    private String paramStatus;
    /**
     * 1-based page counter; fetchData resets it to 1 on a top refresh and increments it before a
     * bottom load.
     */
    private int pageNumber = 1;
    private boolean isSearch;
    private String cluePhone;

    @Override
    public String getPageId() {
        return null;
    }

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, activities above an existing instance of this screen in the
     * task are finished rather than stacking another on top.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SearchOrderSiteActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_order);
        setStatusBar(R.color.color_theme_white, R.color.color_black);
        initParams();
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics page session with eventData whenever the screen leaves the
        // foreground; onResume opens a new one.
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyzeAgent.getInstance().onPageStart();
    }

    private void initParams() {
        params = new RequestParams();
    }

    /**
     * Loads one page: TOP restarts from page 1 and replaces the list, and any other direction
     * fetches the next page and appends it.
     */
    private void fetchData(final SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            pageNumber = 1;
            swipyContainer.setRefreshing(true);
        } else {
            // Incremented before the request is known to succeed; onError and the non-OK branch of
            // onNext decrement it again, so a failed load-more retries the same page.
            pageNumber++;
            // A load-more closes the current analytics session and opens a new one, so each page
            // load is reported separately.
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
            AnalyzeAgent.getInstance().onPageStart();
        }
        params.put("page",String.valueOf(pageNumber));
        // Removing the key when the box is empty keeps an earlier search term in the shared params
        // from being resent.
        if (TextUtils.isEmpty(etSearchContent.getText())) {
            params.remove("keyword");
        } else {
            params.put("keyword", etSearchContent.getText().toString());
        }
        eventData.put("page_index", pageNumber+"");

        DecorationApiManager.getInstance(getApplicationContext()).fetchOrderSites(params, new Observer<BaseResponse<BaseListResponseData<OrderSiteBean>>>() {
            @Override
            public void onCompleted() { swipyContainer.setRefreshing(false); }

            @Override
            public void onError(Throwable e) {
                swipyContainer.setRefreshing(false);
                if (SwipyRefreshLayoutDirection.TOP != direction) {
                    pageNumber--;
                }
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<OrderSiteBean>> data) {
                if (Constants.RESPONSE_OK.equals(data.getCode())) {
                    if (SwipyRefreshLayoutDirection.TOP == direction) {
                        buildingSitesAdapter.setNewData(data.getData().getList());
                    } else {
                        buildingSitesAdapter.addData(data.getData().getList());
                    }
                    // Only TOP stays enabled once the loaded count equals the server total, which
                    // turns off load-more. For example, with 10 items per page and a total of 25,
                    // pages 1 and 2 leave BOTH, and page 3 brings the count to 25 and sets TOP.
                    swipyContainer.setDirection(buildingSitesAdapter.getData().size() == data.getData().getTotal() ? SwipyRefreshLayoutDirection.TOP : SwipyRefreshLayoutDirection.BOTH);
                    // The empty-view image and text are set only when an OK result leaves the
                    // adapter with no rows; the adapter shows emptyView for an empty list.
                    if (buildingSitesAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle("还没有工地~\n");
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(data.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), data.getDescription());
                    // A relogin code shows the server's message, then forces the user out to the
                    // login screen.
                    LoginActivity.startActivityForceExit(SearchOrderSiteActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(data.getCode())) {
                    ToastRedirect.showToastAndGoHome(SearchOrderSiteActivity.this, data.getDescription());
                } else {
                    if (SwipyRefreshLayoutDirection.TOP != direction) {
                        pageNumber--;
                    }
                    // With nothing listed, the error fills the empty view; with rows already shown
                    // it is only toasted, so the list stays visible.
                    if (buildingSitesAdapter.getData().size() == 0) {
                        emptyView.setApiErrorView(data.getDescription());
                    } else {
                        ToastView.showAutoDismiss(getApplicationContext(), data.getDescription());
                    }
                }
            }
        });
    }

    /**
     * Runs after initSearchView, so the search box's callbacks must not touch swipyContainer, the
     * adapter or emptyView synchronously.
     */
    private void initViews() {
        initHead();
        initSearchView();
        llListHead = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_head_4_clue_list, null);
        tvSearchClueTotal = (TextView) (llListHead.findViewById(R.id.tv_clue_total));
        rvClues = (RecyclerView) findViewById(R.id.rvClues);
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
        rvClues.setLayoutManager(manager);
        buildingSitesAdapter = new OrderSitesAdapter();
        rvClues.setAdapter(buildingSitesAdapter);
        rvClues.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 1 is RecyclerView.SCROLL_STATE_DRAGGING: once the user starts dragging the list,
                // the keyboard is hidden and the search box loses focus.
                if (newState == 1) {
                    hideKeyboardAndCancleBtn();
                }
            }
        });
        emptyView = new EmptyView(getApplicationContext());
        buildingSitesAdapter.setEmptyView(emptyView);
        buildingSitesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

        rvClues.addItemDecoration(new SimpleItemDecoration(this, 0));

        swipyContainer = (SwipyRefreshLayout) findViewById(R.id.swipy_container);
        swipyContainer.setColorSchemeResources(R.color.color_theme, R.color.gray_mine_rank_index_tip);
        swipyContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A top pull starts a new analytics session here; bottom loads do the same inside
                // fetchData.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
                    AnalyzeAgent.getInstance().onPageStart();
                }

                fetchData(direction);
            }
        });

    }

    /*
     * 搜索框
     */
    private void initSearchView() {
        etSearchContent = (AppCompatAutoCompleteTextView) findViewById(R.id.auto_complete_search_content);

        etSearchContent.setHint("请输入工地名称或客户名称");
        if (!TextUtils.isEmpty(cluePhone)) {
            etSearchContent.setText(cluePhone);
        }
        // Any editor action, whatever its actionId, runs a fresh search from page 1; returning
        // true consumes the action.
        etSearchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                isSearch = true;
                hideKeyboardAndCancleBtn();
                fetchData(SwipyRefreshLayoutDirection.TOP);
                return true;
            }
        });
        etSearchContent.post(new Runnable() {
            @Override
            public void run() {
                etSearchContent.performClick();
            }
        });

        tvSearchCancel = ((TextView) findViewById(R.id.tv_search_cancel));
        tvSearchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearchContent.setText("");
                finish();
            }
        });
        // The first fetch is posted with a 200 ms delay, so it runs after onCreate has finished
        // initViews. With pre-filled text it searches at once; otherwise it only opens the soft
        // keyboard.
        etSearchContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(etSearchContent.getText().toString())) {
                    fetchData(SwipyRefreshLayoutDirection.TOP);
                } else {
                    ActivityUtil.showSoftInput(SearchOrderSiteActivity.this, etSearchContent);
                }
            }
        }, 200);
    }

    /**
     * Used before a search and when the list is dragged; clearing focus keeps the box from holding
     * on to keyboard input.
     */
    private void hideKeyboardAndCancleBtn() {
        ActivityUtil.hideSoft(this);
        etSearchContent.clearFocus();
    }

    /*
     * Head View
     */
    private void initHead() {
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitleColor(R.color.color_text_deep);
        headView.setTitle("选择收货工地");
        headView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
