/*
 * Searches clues by owner name or phone and shows the matching results as a paged list, with
 * pull-to-refresh, load-more, a total-count header and an empty view. onCreate registers for
 * EventBus events, initParams reads the status and phone extras into the shared RequestParams, and
 * initViews builds the list, the header and the search box. fetchData(0) resets to page 1 and
 * replaces the rows, while fetchData(1) appends the next page. EventBus events for an added
 * follow-up or updated owner info patch the rows in place until onDestroy unregisters.
 */
package android.decorationbest.jiajuol.com.pages.clue;

import android.app.Activity;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseListResponseData;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.ClueDetailInfoBean;
import android.decorationbest.jiajuol.com.bean.FollowClue;
import android.decorationbest.jiajuol.com.bean.PhotoQuality;
import android.decorationbest.jiajuol.com.callback.OnAddFollowSuccess;
import android.decorationbest.jiajuol.com.callback.OnUpdateOwnerInfoSuccess;
import android.decorationbest.jiajuol.com.callback.PositionClickListener;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.adapter.MyClueAdapter;
import android.decorationbest.jiajuol.com.pages.admin.PhotoPageActivity;
import android.decorationbest.jiajuol.com.pages.clue.follow.FollowDetailActivity;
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
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

/**
 * 按业主姓名或电话搜索客户
 */
public class SearchClueActivity extends AppBaseActivity {
    /**
     * One view serves the adapter's empty state, network errors, API errors and the no-match
     * message.
     */
    private EmptyView emptyView;
    private AppCompatAutoCompleteTextView etSearchContent;
    /**
     * Becomes true only when the user submits from the keyboard, so the automatic search for a
     * phone passed in at launch never shows the no-match text.
     */
    private boolean isSearch;
    /**
     * The next page to request, starting at 1. Refresh resets it, and it is incremented only after
     * a page that still leaves rows unloaded.
     */
    private int pageNumber = 1;
    private RecyclerView rvClues;
    private TextView tvSearchCancel;
    private SwipyRefreshLayout swipyContainer;
    /**
     * Shared by every request. fetchData rewrites page, name, keyword and status on each call so
     * values from an earlier query do not carry over.
     */
    private RequestParams params;
    private LinearLayout llListHead;
    private TextView tvSearchClueTotal;
    private AnalyEventMap eventData;
    private MyClueAdapter myClueAdapter;
    /**
     * The status filter from the launching intent. It stays the same for every search in this
     * screen.
     */
    private String paramStatus;

    private static final String CLUE_STATUS = "CLUE_STATUS";
    private static final String CLUE_PHONE = "CLUE_PHONE";
    private String cluePhone;


    // direction: 0 刷新, 1 加载更多
    private void fetchData(final int direction) {
        // With an empty box nothing is sent and the spinner stops. This holds for refresh and
        // load-more alike.
        if (TextUtils.isEmpty(etSearchContent.getText().toString())) {
            swipyContainer.setRefreshing(false);
            return;
        }
        // Refresh starts again from page 1 and shows the spinner itself, because the search-box
        // and delayed-start paths call it without a pull gesture.
        if (direction == 0) {
            pageNumber = 1;
            swipyContainer.setRefreshing(true);
        }
        params.put("page", String.valueOf(pageNumber));
        if (TextUtils.isEmpty(etSearchContent.getText())) {
            params.remove("name");
        } else {
            params.put("name", etSearchContent.getText().toString());
        }
        // The keyword is sent only while the box still holds exactly the phone passed in at
        // launch. Once the user edits the text, the search runs by name alone.
        if (!TextUtils.isEmpty(cluePhone) && cluePhone.equals(etSearchContent.getText().toString())) {
            params.put("keyword", cluePhone);
        } else {
            params.remove("keyword");
        }

        if (TextUtils.isEmpty(paramStatus)) {
            params.remove("status");
        } else {
            params.put("status", paramStatus);
        }

        // Each load-more page is logged as a new analytics page view. The current view is ended, a
        // new one is started, and page_index then records which page it was.
        if (direction == 1) {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
            AnalyzeAgent.getInstance().onPageStart();
        }
        eventData.put("page_index", pageNumber + "");
        DecorationApiManager.getInstance(getApplicationContext()).fetchFollowClueList(params, new Subscriber<BaseResponse<BaseListResponseData<FollowClue>>>() {
            @Override
            public void onCompleted() {
                swipyContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                swipyContainer.setRefreshing(false);
                if (direction == 1) {
                    myClueAdapter.loadMoreFail();
                }
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<FollowClue>> clueListBaseResponse) {
                if (Constants.RESPONSE_OK.equals(clueListBaseResponse.getCode())) {
                    // The total is used for the header text and for deciding when loading stops.
                    int pageTotal = clueListBaseResponse.getData().getTotal();
                    if (!TextUtils.isEmpty(String.valueOf(pageTotal))) {
                        tvSearchClueTotal.setText(getString(R.string.clue_search_total_text, pageTotal));
                        // The header is removed when nothing matched, so only the empty view
                        // shows.
                        if (pageTotal == 0) {
                            myClueAdapter.removeHeaderView(llListHead);
                        } else {
                            myClueAdapter.setHeaderView(llListHead);
                        }
                    }
                    // A refresh replaces all rows and jumps back to the top. Load-more appends
                    // below the existing rows.
                    if (direction == 0) {
                        myClueAdapter.setNewData(clueListBaseResponse.getData().getList());
                        rvClues.scrollToPosition(0);
                    } else {
                        myClueAdapter.addData(clueListBaseResponse.getData().getList());
                    }
                    myClueAdapter.loadMoreComplete();
                    // Loading stops once the held rows reach the total. For example, with a total
                    // of 25 and 10 rows per page, pages 1 and 2 leave 20 rows and advance
                    // pageNumber to 3. Page 3 brings 25 rows, loadMoreEnd is called, and
                    // pageNumber stays at 3.
                    if (myClueAdapter.getData().size() >= clueListBaseResponse.getData().getTotal()) {
                        myClueAdapter.loadMoreEnd();
                    } else {
                        pageNumber++;
                    }
                    // A result of fewer than ten rows turns load-more off, so a short list shows
                    // no load-more footer.
                    if (myClueAdapter.getData().size() < 10) {
                        myClueAdapter.setEnableLoadMore(false);
                    }
                    // The no-match picture and text are set only after a keyboard-submitted
                    // search.
                    if (pageTotal == 0 && isSearch) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle("暂未找到符合条件的客户~");
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(clueListBaseResponse.getCode())) {
                    // 登录失效
                    ToastView.showAutoDismiss(getApplicationContext(), clueListBaseResponse.getDescription());
                    // An expired login forces the user out to the login screen.
                    LoginActivity.startActivityForceExit(SearchClueActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(clueListBaseResponse.getCode())) {
                    // A missing permission shows the message and returns home.
                    ToastRedirect.showToastAndGoHome(SearchClueActivity.this, clueListBaseResponse.getDescription());
                } else if (myClueAdapter.getData().size() == 0) {
                    // Other failures fill the empty view when no rows are held. Otherwise a toast
                    // is shown, so the rows already loaded stay visible.
                    emptyView.setApiErrorView(clueListBaseResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), clueListBaseResponse.getDescription());
                }
            }
        });
    }


    @Override
    public String getPageId() {
        return "page_main_tab_mine_clue_search";
    }

    /**
     * Hides the soft keyboard and clears focus from the search box. Nothing else changes.
     */
    private void hideKeyboardAndCancleBtn() {
        ActivityUtil.hideSoft(SearchClueActivity.this);
        etSearchContent.clearFocus();
    }


    /**
     * Runs when a follow-up is added elsewhere and lets the adapter refresh that clue's row. It is
     * skipped while the list is empty.
     */
    @Subscribe
    public void onAddFollowSuccess(OnAddFollowSuccess holder) {
        if (null != myClueAdapter && myClueAdapter.getItemCount() > 0)
            myClueAdapter.updateClue(holder.getFollowClue());
    }


    /**
     * Runs when owner info is updated elsewhere and passes the event to the adapter. It is also
     * skipped on an empty list.
     */
    @Subscribe
    public void onUpadateOwnerInfoSuccess(OnUpdateOwnerInfoSuccess onUpdateOwnerInfoSuccess) {
        if (null != myClueAdapter && myClueAdapter.getItemCount() > 0)
            myClueAdapter.updateOwnerInfo(onUpdateOwnerInfoSuccess);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_clue);
        setStatusBar(R.color.color_theme_white, R.color.color_black);
        // Registration is paired with the unregister call in onDestroy, so events stop reaching a
        // destroyed screen.
        EventBus.getDefault().register(this);
        // Must run before initViews, because initHeadView reads cluePhone to prefill the box.
        initParams();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initParams() {
        eventData = new AnalyEventMap();
        params = new RequestParams();
        Intent intent = getIntent();
        // Null or empty extras leave the matching filter out of the request.
        if (null != intent) {
            paramStatus = intent.getStringExtra(CLUE_STATUS);
            cluePhone = intent.getStringExtra(CLUE_PHONE);

            if (!TextUtils.isEmpty(paramStatus)) {
                params.put("status", paramStatus);
            }

            // keyword is put here and is kept by fetchData only while the search box still holds
            // this phone.
            if (!TextUtils.isEmpty(cluePhone)) {
                params.put("keyword", cluePhone);
            }
        }
    }

    private void initViews() {
        initHeadView();

        // The header is inflated without a parent. onNext then adds it to the adapter or removes
        // it as the total changes.
        llListHead = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_head_4_clue_list, null);
        tvSearchClueTotal = (TextView) llListHead.findViewById(R.id.tv_clue_total);

        rvClues = (RecyclerView) findViewById(R.id.rvClues);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        rvClues.setLayoutManager(layoutManager);

        myClueAdapter = new MyClueAdapter();
        rvClues.setAdapter(myClueAdapter);

        // Reaching the list end requests the next page through fetchData(1).
        myClueAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                fetchData(1);
            }
        }, rvClues);

        rvClues.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Starting a drag hides the keyboard, so it does not cover the results.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hideKeyboardAndCancleBtn();
                }
            }
        });
        emptyView = new EmptyView(getApplicationContext());
        myClueAdapter.setEmptyView(emptyView);

        myClueAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Copies the summary fields the detail page needs. The ids are passed as strings
                // alongside them.
                ClueDetailInfoBean clueDetailInfoBean = new ClueDetailInfoBean();
                FollowClue item = myClueAdapter.getItem(position);
                clueDetailInfoBean.setCity_name(item.getCity_name());
                clueDetailInfoBean.setName(item.getName());
                clueDetailInfoBean.setPhone(item.getPhone());
                clueDetailInfoBean.setStatus(item.getStatus());
                FollowDetailActivity.startActivity(
                        SearchClueActivity.this,
                        String.valueOf(myClueAdapter.getItem(position).getId()),
                        String.valueOf(myClueAdapter.getItem(position).getApply_id()),
                        String.valueOf(myClueAdapter.getItem(position).getIs_appeal()),
                        clueDetailInfoBean);

            }
        });

        myClueAdapter.setOnChildPhotoClickListener(new PositionClickListener() {
            @Override
            public void onClick(int position, int secondPosition, View view) {
                // Opens the photo viewer at the tapped photo, given by secondPosition. A clue with
                // no photos does nothing.
                List<PhotoQuality> photoQualities = myClueAdapter.getData().get(position).getPhotoQualities();
                if (null != photoQualities && photoQualities.size() > 0) {
                    PhotoPageActivity.startActivity(SearchClueActivity.this, photoQualities, secondPosition, "", 2, false);
                }
            }
        });

        swipyContainer = (SwipyRefreshLayout) findViewById(R.id.swipy_container);
        swipyContainer.setColorSchemeResources(R.color.color_theme, R.color.gray_mine_rank_index_tip);
        // Pulling in either direction counts as a refresh, because the direction argument is
        // ignored. The analytics page view is restarted first.
        swipyContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
                AnalyzeAgent.getInstance().onPageStart();
                fetchData(0);
            }
        });
    }

    private void initHeadView() {
        etSearchContent = (AppCompatAutoCompleteTextView) findViewById(R.id.auto_complete_search_content);
        etSearchContent.setHint("搜索业主姓名、手机号");

        // A phone passed in at launch prefills the box, and this turns on both the keyword rule
        // and the delayed auto-search.
        if (!TextUtils.isEmpty(cluePhone)) {
            etSearchContent.setText(cluePhone);

        }
        // Any editor action counts as a submit. Returning true consumes the action.
        etSearchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                isSearch = true;
                hideKeyboardAndCancleBtn();
                fetchData(0);
                return true;
            }
        });
        // Posted so the click happens after the view is attached and laid out.
        etSearchContent.post(new Runnable() {
            @Override
            public void run() {
                etSearchContent.performClick();
            }
        });

        tvSearchCancel = (TextView) findViewById(R.id.tv_search_cancel);
        // Cancel clears the text and closes the screen.
        tvSearchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearchContent.setText("");
                finish();
            }
        });

        // After 200 ms, a prefilled box triggers an automatic search. An empty box shows the
        // keyboard instead, ready for typing.
        etSearchContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(etSearchContent.getText().toString())) {
                    fetchData(0);
                } else {
                    ActivityUtil.showSoftInput(SearchClueActivity.this, etSearchContent);
                }
            }
        }, 200);
    }


    /**
     * Either extra may be null. With FLAG_ACTIVITY_CLEAR_TOP, if this screen is already in the
     * task, the activities above it are closed.
     */
    public static void startActivity(Activity from, String status, String phone) {
        Intent intent = new Intent(from, SearchClueActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(CLUE_STATUS, status);
        intent.putExtra(CLUE_PHONE, phone);
        from.startActivity(intent);
    }
}
