/*
 * Shows a paged list of site account books with pull-down refresh and pull-up load-more, and
 * reports page views to the analytics agent. A single RequestParams object holds the page number
 * across requests. fetchRecordData moves it forward for load-more, resets it to 1 for refresh, and
 * puts it back when a load-more fails. Add, delete and update book events from EventBus each
 * trigger a reload from page 1. Tapping a row opens the book's detail screen, and tapping its
 * add-bill icon opens the bookkeeping screen.
 */
package android.decorationbest.jiajuol.com.pages.accountbook;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseListResponseData;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.Book;
import android.decorationbest.jiajuol.com.bean.BuildingBookingBean;
import android.decorationbest.jiajuol.com.callback.OnUpdateBookEvent;
import android.decorationbest.jiajuol.com.callback.OnAddBookEvent;
import android.decorationbest.jiajuol.com.callback.OnDelBookEvent;
import android.decorationbest.jiajuol.com.pages.AppBaseFragment;
import android.decorationbest.jiajuol.com.pages.admin.expenses.ListBookingAdapter;
import android.decorationbest.jiajuol.com.pages.admin.expenses.ProjectBookDetailActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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

import rx.Subscriber;

public class ExpensesBookingFragment extends AppBaseFragment {
    private RecyclerView rvExpensesBook;
    private ListBookingAdapter listBookingAdapter;
    private EmptyView emptyView;
    private SwipyRefreshLayout swipeContainer;
    private RequestParams params;
    /**
     * Analytics payload sent on page end. Its page_index follows the page that was last requested.
     */
    private AnalyEventMap eventData = new AnalyEventMap();

    @Override
    public String getPageId() {
        return "page_site_accountBook";
    }

    /**
     * Page start and page end are paired with visibility, so each visible period is recorded as
     * one analytics page.
     */
    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        if (isVisibleToUser) {
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_expenses_detail;
    }

    @Override
    protected void initView(View view) {
        initParams();
        emptyView = new EmptyView(mContext);
        //下拉刷新
        swipeContainer = (SwipyRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeContainer.setColorSchemeResources(R.color.color_theme, R.color.gray_mine_rank_index_tip);
        swipeContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Each pull closes the current analytics page and opens a new one before fetching,
                // so every refresh or load-more is recorded as its own page.
                AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
                AnalyzeAgent.getInstance().onPageStart();
                fetchRecordData(direction);
            }
        });

        rvExpensesBook = (RecyclerView) view.findViewById(R.id.rv_building_timeline);
        rvExpensesBook.setLayoutManager(new LinearLayoutManager(mContext));
        listBookingAdapter = new ListBookingAdapter();
        rvExpensesBook.setAdapter(listBookingAdapter);

        listBookingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                final Book book = (Book) adapter.getData().get(position);
                ProjectBookDetailActivity.startActivity(getContext(), book.getEngineer_id());

            }
        });
        listBookingAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the add-bill icon is handled here; other child views are ignored.
                if (view.getId() == R.id.iv_go_add_bill) {
                    Book book = listBookingAdapter.getData().get(position);

                    //将列表中数据转换，适应记账界面
                    BuildingBookingBean.ListBean bookBean = new BuildingBookingBean.ListBean();
                    // Only the id, engineer id and title are copied, and AccountBookActivity
                    // receives them as JSON.
                    bookBean.setId(book.getId());
                    bookBean.setEngineer_id(book.getEngineer_id());
                    bookBean.setShow_title(book.getShow_title());
                    AccountBookActivity.startActivity(getActivity(), JsonConverter.toJsonString(bookBean), false);
                }
            }
        });
        listBookingAdapter.setEmptyView(emptyView);
        // The first load runs 500 ms after the views are set up.
        swipeContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchRecordData(SwipyRefreshLayoutDirection.TOP);
            }
        }, 500);
    }

    /**
     * Registration lasts for the whole fragment lifetime, matching the unregister in onDestroy, so
     * events arrive even while the page is hidden.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * OnAddBookEvent, OnDelBookEvent and OnUpdateBookEvent events each only trigger a reload from page 1;
     * their contents are not read.
     */
    @Subscribe
    public void onAddBookSuccess(OnAddBookEvent onAddBookEvent) {
        fetchRecordData(SwipyRefreshLayoutDirection.TOP);
    }

    @Subscribe
    public void onDeleteBookSuccess(OnDelBookEvent onDelBookEvent) {
        fetchRecordData(SwipyRefreshLayoutDirection.TOP);
    }

    @Subscribe
    public void onUpdateBookSuccess(OnUpdateBookEvent onUpdateBookEvent) {
        fetchRecordData(SwipyRefreshLayoutDirection.TOP);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Every request sends a page_size of 24. The page starts at 1 and afterwards only
     * fetchRecordData changes it.
     */
    private void initParams() {
        params = new RequestParams();
        params.put("page", "1");
        params.put("page_size", "24");
        eventData.put("page_index", "1");
    }

    /**
     * BOTTOM advances the page and appends the results; any other direction resets to page 1 and
     * replaces the list. previousPage and requestedPage are captured so that the error handler can
     * undo a failed load-more.
     */
    private void fetchRecordData(final SwipyRefreshLayoutDirection direction) {
        // 显示下拉刷新
        swipeContainer.setRefreshing(true);
        final String previousPage = params.get("page");
        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            try {
                // An unparsable page value falls back to 1 instead of throwing.
                int page = Integer.parseInt(params.get("page")) + 1;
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
        eventData.put("page_index", params.get("page"));
        final String requestedPage = params.get("page");
        DecorationApiManager.getInstance(mContext).fetchBooks(params,
                new Subscriber<BaseResponse<BaseListResponseData<Book>>>() {
                    @Override
                    public void onCompleted() {
                        fetchDataFinished();
                    }

                    @Override
                    public void onError(Throwable e) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_net_error_view);
                        emptyView.setEmptyViewSubTitle("无法联接到网络\n请检查网络设置");
                        // A failed load-more goes back to the last page shown, so pulling up again asks for the same page.
                        if (direction == SwipyRefreshLayoutDirection.BOTTOM && requestedPage.equals(params.get("page"))) {
                            // Example: page 2 is shown, a load-more asks for page 3 and fails, so
                            // the page goes back to 2. The equality check skips the rollback when
                            // a newer request has already set a different page, such as a refresh
                            // back to 1.
                            params.put("page", previousPage);
                        }
                        fetchDataFinished();
                    }

                    @Override
                    public void onNext(BaseResponse<BaseListResponseData<Book>> bookDateBaseResponse) {
                        if (Constants.RESPONSE_OK.equals(bookDateBaseResponse.getCode())) {
                            List<Book> list = bookDateBaseResponse.getData().getList();
                            if (SwipyRefreshLayoutDirection.TOP == direction) {
                                listBookingAdapter.setNewData(list);
                            } else {
                                listBookingAdapter.addData(list);
                            }
                            // 判断是否有更多数据
                            if (listBookingAdapter.getData().size() == bookDateBaseResponse.getData().getTotal()) {
                                // Example with a total of 30 and a page size of 24: page 1 gives
                                // 24 of 30, so both directions stay enabled. Loading page 2 brings
                                // the count to 30, so only pull-down remains.
                                swipeContainer.setDirection(SwipyRefreshLayoutDirection.TOP);
                            } else {
                                swipeContainer.setDirection(SwipyRefreshLayoutDirection.BOTH);
                            }
                            // This empty-list message is set only for OK replies, and it appears
                            // through the adapter's empty view.
                            if (listBookingAdapter.getData().size() == 0) {
                                emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                                emptyView.setEmptyViewSubTitle("当前还没有工地~\n请先到“工地管理”创建新工地。");
                            }
                        } else if (Constants.RESPONSE_RELOGIN.equals(bookDateBaseResponse.getCode())) {
                            ToastView.showAutoDismiss(mContext.getApplicationContext(),
                                    bookDateBaseResponse.getDescription());
                            LoginActivity.startActivityForceExit(mContext);
                        } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(bookDateBaseResponse.getCode())) {
                            ToastRedirect.showToastAndGoHome(getActivity(), bookDateBaseResponse.getDescription());
                        } else {
                            // Other codes toast the description and, if nothing is listed yet,
                            // also show it in the empty view.
                            ToastView.showAutoDismiss(getContext(), bookDateBaseResponse.getDescription());
                            if (listBookingAdapter.getData().size() == 0) {
                                emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                                emptyView.setEmptyViewSubTitle(bookDateBaseResponse.getDescription());
                            }
                        }
                    }
                });
    }


    /**
     * Called from both onCompleted and onError, so the spinner stops after success or failure. On
     * success, RxJava calls onCompleted after onNext.
     */
    private void fetchDataFinished() {
        swipeContainer.setRefreshing(false);
    }
}
