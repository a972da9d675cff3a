/*
 * Searches account books by name and lists the results with pull-to-refresh paging. Every load
 * goes through fetchRecordData: a search action with non-empty text, a pull, or an EventBus book
 * update, add or delete event. That method resets or advances the page in the shared params, sends
 * the current field text as name, and replaces or appends the adapter data from the response.
 * Tapping a row opens that project's book detail, and its add-bill icon opens AccountBookActivity
 * with a JSON summary of the book. Page analytics are closed and reopened on pause, resume and
 * every fetch, carrying the requested page index.
 */
package android.decorationbest.jiajuol.com.pages.admin.expenses;

import android.content.Context;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseListResponseData;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.Book;
import android.decorationbest.jiajuol.com.bean.BuildingBookingBean;
import android.decorationbest.jiajuol.com.callback.OnUpdateBookEvent;
import android.decorationbest.jiajuol.com.callback.OnAddBookEvent;
import android.decorationbest.jiajuol.com.callback.OnDelBookEvent;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.accountbook.AccountBookActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.ActivityUtil;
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

public class SearchProjectBookActivity extends AppBaseActivity {

    private RecyclerView rvExpensesBook;
    private ListBookingAdapter listBookingAdapter;
    private EmptyView emptyView;
    private SwipyRefreshLayout swipeContainer;
    private RequestParams params;
    private View ivClear;
    private EditText etSearchBuildingContent;
    /**
     * Analytics payload sent with each page-end call; fetchRecordData keeps its page_index equal
     * to the last page requested.
     */
    private AnalyEventMap eventData = new AnalyEventMap();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(R.color.color_theme_white, R.color.color_black);
        setContentView(R.layout.activity_search_project_expense);
        // Registered here and unregistered in onDestroy, so book events refresh the list for as
        // long as the activity exists.
        EventBus.getDefault().register(this);

        // Nothing is fetched on creation; the list stays empty until a search, a pull or a book
        // event.
        initParams();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the page end with eventData, whose page_index is whatever page was requested
        // last.
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
    }

    private void initHeadView() {

        ivClear = findViewById(R.id.iv_clear);
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivClear.setVisibility(View.GONE);
                // Clearing the field sends no request, so the current results stay listed.
                etSearchBuildingContent.setText("");
            }
        });

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        etSearchBuildingContent = (EditText) findViewById(R.id.et_search_building_content);
        etSearchBuildingContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts to any editor action, not only search, but queries only when the field is
                // non-empty.
                if (!TextUtils.isEmpty(etSearchBuildingContent.getText())) {
                    ActivityUtil.hideSoft(SearchProjectBookActivity.this);
                    fetchRecordData(SwipyRefreshLayoutDirection.TOP);
                }
                // Always consumes the action, including when the field is empty and nothing is
                // sent.
                return true;
            }
        });

        etSearchBuildingContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ivClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void initParams() {
        params = new RequestParams();
        params.put("page", "1");
        params.put("page_size", "24");
        eventData.put("page_index", "1");
    }

    private void initView() {
        initHeadView();

        emptyView = new EmptyView(getApplicationContext());
        swipeContainer = (SwipyRefreshLayout) findViewById(R.id.swipe_container);
        swipeContainer.setColorSchemeResources(R.color.color_theme, R.color.gray_mine_rank_index_tip);
        swipeContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Both pull directions search with the current field text, even if it is empty or
                // differs from the text that produced the listed results.
                fetchRecordData(direction);
            }
        });

        rvExpensesBook = (RecyclerView) findViewById(R.id.rv_building_timeline);
        rvExpensesBook.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        listBookingAdapter = new ListBookingAdapter();
        rvExpensesBook.setAdapter(listBookingAdapter);
        listBookingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Book bookingItem = (Book) adapter.getData().get(position);
                // Opens the detail screen using the book's engineer id, not the book id.
                ProjectBookDetailActivity.startActivity(SearchProjectBookActivity.this, bookingItem.getEngineer_id());
            }
        });

        listBookingAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the add-bill icon inside a row reacts; other child clicks are ignored.
                if (view.getId() == R.id.iv_go_add_bill) {

                    Book itemBean = listBookingAdapter.getData().get(position);
                    BuildingBookingBean.ListBean buildingBookingBean = new BuildingBookingBean.ListBean();

                    buildingBookingBean.setId(itemBean.getId());
                    buildingBookingBean.setEngineer_id(itemBean.getEngineer_id());
                    buildingBookingBean.setShow_title(itemBean.getShow_title());
                    // Passes a ListBean holding only id, engineer_id and show_title, serialized to
                    // JSON, with false as the flag argument.
                    AccountBookActivity.startActivity(SearchProjectBookActivity.this, JsonConverter.toJsonString(buildingBookingBean), false);
                }
            }
        });

        listBookingAdapter.setEmptyView(emptyView);
    }


    /**
     * Both directions hide the keyboard and show the spinner before the request. BOTTOM advances
     * the stored page, and any other direction resets it to 1. The page held before the change is
     * kept so a failed load-more can restore it.
     */
    private void fetchRecordData(final SwipyRefreshLayoutDirection direction) {
        ActivityUtil.hideSoft(this);
        swipeContainer.setRefreshing(true);

        // Each fetch ends the current analytics page and starts a new one. The end is reported
        // before page_index is updated below, so it carries the previous request's page.
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
        AnalyzeAgent.getInstance().onPageStart();

        final String previousPage = params.get("page");
        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            try {
                int page = Integer.parseInt(params.get("page"));
                page++;
                params.put("page", String.valueOf(page));
            } catch (Exception e) {
                params.put("page", "1");
            }
        } else {
            if (!swipeContainer.isRefreshing()) {
                swipeContainer.setRefreshing(true);
            }
            params.put("page", "1");
        }

        // name is always sent, as an empty string when the field is empty, so event-driven reloads
        // use whatever is typed at that moment.
        params.put("name", etSearchBuildingContent.getText().toString());

        eventData.put("page_index", params.get("page"));

        DecorationApiManager.getInstance(getApplicationContext()).fetchBooks(params, new Observer<BaseResponse<BaseListResponseData<Book>>>() {
            @Override
            public void onCompleted() {
                swipeContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable throwable) {
                emptyView.setEmptyViewImageResource(R.mipmap.icon_net_error_view);
                emptyView.setEmptyViewSubTitle("无法联接到网络\n请检查网络设置");
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext().getApplicationContext(), throwable);
                if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    // Restores the pre-request page so the next bottom pull retries the same page;
                    // a top reload stays at 1.
                    params.put("page", previousPage);
                }
                swipeContainer.setRefreshing(false);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<Book>> response) {
                if (Constants.RESPONSE_OK.equals(response.getCode())) {
                    List<Book> bookings = response.getData().getList();
                    if (SwipyRefreshLayoutDirection.TOP == direction) {
                        listBookingAdapter.setNewData(bookings);
                    } else {
                        listBookingAdapter.addData(bookings);
                    }

                    // With total 30 and page_size 24, the first page leaves 24 of 30 and both
                    // directions enabled. The next adds 6, and only top pulls remain.
                    if (listBookingAdapter.getData().size() == response.getData().getTotal()) {
                        swipeContainer.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        swipeContainer.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }

                    // The no-result text appears only when the whole list is empty, not when a
                    // later page returns nothing.
                    if (listBookingAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle("抱歉，未找到相应结果");
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(response.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    // The session must be renewed: the server message is shown and the user is
                    // forced to log in again.
                    LoginActivity.startActivityForceExit(SearchProjectBookActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(response.getCode())) {
                    ToastRedirect.showToastAndGoHome(SearchProjectBookActivity.this, response.getDescription());
                } else {
                    // Other failure codes undo a load-more page step exactly as a network error
                    // does.
                    if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                        params.put("page", previousPage);
                    }
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    if (listBookingAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle(response.getDescription());
                    }
                }
            }
        });
    }


    /**
     * Starts a plain search screen with no extras; the field starts empty.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context,SearchProjectBookActivity.class);
        context.startActivity(intent);
    }

    @Subscribe
    public void onUpdateBookSuccess(OnUpdateBookEvent event) {
        // An edited book may change listed values, so the list is reloaded from page 1 with the
        // current field text.
        fetchRecordData(SwipyRefreshLayoutDirection.TOP);
    }

    @Subscribe
    public void onAddBookSuccess(OnAddBookEvent event) {
        fetchRecordData(SwipyRefreshLayoutDirection.TOP);
    }

    @Subscribe
    public void onDeleteBookSuccess(OnDelBookEvent event) {
        fetchRecordData(SwipyRefreshLayoutDirection.TOP);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops book events from reaching a finished activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getPageId() {
        // Page id reported with every analytics page-end call from this screen.
        return "page_site_search_accountBook";
    }
}
