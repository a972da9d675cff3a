/*
 * Shows a paged list of expense books that reloads on pull, appends on push-up and reloads again
 * on book events. One shared RequestParams holds the page number; fetchRecordData sets it from the
 * swipe direction and calls fetchBooks. The Observer callbacks then replace or append adapter
 * data, turn load-more on or off against the server total and set up the empty view. When a
 * load-more fails, restorePreviousPage takes back the page step so the same page is asked for next
 * time.
 */
package android.decorationbest.jiajuol.com.pages.admin.expenses;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseListResponseData;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.Book;
import android.decorationbest.jiajuol.com.callback.OnUpdateBookEvent;
import android.decorationbest.jiajuol.com.callback.OnAddBookEvent;
import android.decorationbest.jiajuol.com.callback.OnDelBookEvent;
import android.decorationbest.jiajuol.com.pages.AppBaseFragment;
import android.decorationbest.jiajuol.com.pages.admin.AdminDashBoardActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

public class ExpensesBookingFragment extends AppBaseFragment {

    /**
     * Shared query state: "page" is changed by fetchRecordData and restorePreviousPage, and
     * "page_size" stays fixed once initParams runs.
     */
    private RequestParams params;
    private ListBookingAdapter listBookingAdapter;
    private SwipyRefreshLayout swipeContainer;
    private RecyclerView rvExpensesBook;
    private EmptyView emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_expenses_detail;
    }

    @Override
    public String getPageId() {
        return "page_site_bills";
    }

    @Override
    protected void initView(View view) {
        // Must run before any fetch, since fetchRecordData reads "page" from params and parses it.
        initParams();
        emptyView = new EmptyView(mContext);
        swipeContainer = (SwipyRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeContainer.setColorSchemeResources(R.color.color_theme, R.color.gray_mine_rank_index_tip);
        swipeContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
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
                // Tapping a row opens the book detail screen for that row's engineer id.
                Book book = (Book) adapter.getData().get(position);
                ProjectBookDetailActivity.startActivity(getContext(),
                        book.getEngineer_id());

            }
        });
        listBookingAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the add-bill icon inside a row reacts; other child views with click
                // listeners do nothing here.
                if (view.getId() == R.id.iv_go_add_bill) {
                    Book book = listBookingAdapter.getData().get(position);
                    AddBuildingBookingActivity.startActivity(getActivity(),
                            book.getTitle(),
                            book.getEngineer_id());
                }
            }
        });
        // The adapter shows this view when it holds no rows; the fetch callbacks change its image
        // and subtitle to match the outcome.
        listBookingAdapter.setEmptyView(emptyView);
        // The first load is queued 500 ms after setup rather than run inline, and TOP makes it
        // start from page 1 and replace any data.
        swipeContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchRecordData(SwipyRefreshLayoutDirection.TOP);
            }
        }, 500);


    }

    private void initParams() {
        params = new RequestParams();
        params.put("page", "1");
        // Each request asks for 24 books per page.
        params.put("page_size", "24");
    }


    private void fetchDataFinished() {
        swipeContainer.setRefreshing(false);
    }

    /**
     * Takes back the increment made by a failed load-more, for example "4" back to "3", so the
     * next pull-up asks for page 4 again. Page 1 is never lowered, and a value that can't be
     * parsed resets to "1".
     */
    private void restorePreviousPage() {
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
     * BOTTOM means load the next page and append it; any other direction reloads from page 1 and
     * replaces the list.
     */
    private void fetchRecordData(SwipyRefreshLayoutDirection direction) {
        swipeContainer.setRefreshing(true);
        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            try {
                // With page "2" this sends page "3"; an unparsable value falls back to page 1.
                int page = Integer.parseInt(params.get("page"));
                params.put("page", String.valueOf(page + 1));
            } catch (Exception e) {
                params.put("page", "1");
            }
        } else {
            if (!swipeContainer.isRefreshing()) {
                swipeContainer.setRefreshing(true);
            }
            params.put("page", "1");
        }

        DecorationApiManager.getInstance(mContext).fetchBooks(params, new Observer<BaseResponse<BaseListResponseData<Book>>>() {
            @Override
            public void onCompleted() {
                // RxJava calls onCompleted only after a stream that did not fail, so onError below
                // must stop the spinner itself.
                fetchDataFinished();
            }

            @Override
            public void onError(Throwable e) {
                // The error image and text only appear if the list is empty; rows already loaded
                // stay visible.
                emptyView.setEmptyViewImageResource(R.mipmap.icon_net_error_view);
                emptyView.setEmptyViewSubTitle("\u60a8\u7684\u7f51\u7edc\u4e0d\u592a\u6d41\u7545\n\u8bf7\u68c0\u67e5\u60a8\u7684\u8bbe\u5907\u662f\u5426\u8054\u7f51");
                if (getContext() != null) {
                    ToastView.showNetWorkExceptionAutoDissmiss(getContext().getApplicationContext(), e);
                }
                // Only a load-more moved the page forward, so only then is it stepped back.
                if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    restorePreviousPage();
                }
                fetchDataFinished();
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<Book>> baseResponse) {
                // A non-OK reply on load-more is handled like a network failure for paging, so the
                // page is not skipped.
                if (!Constants.RESPONSE_OK.equals(baseResponse.getCode()) && direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    restorePreviousPage();
                }
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    List<Book> list = baseResponse.getData().getList();
                    // TOP replaces the list, and any other direction appends the new page after
                    // the rows already loaded.
                    if (SwipyRefreshLayoutDirection.TOP == direction) {
                        listBookingAdapter.setNewData(list);
                    } else {
                        listBookingAdapter.addData(list);
                    }
                    // When every book the server counts is loaded, pull-up is turned off by
                    // allowing only TOP; otherwise both directions stay on. For example, 24 loaded
                    // of 30 total keeps BOTH, and after the next page brings it to 30 it switches
                    // to TOP.
                    if (listBookingAdapter.getData().size() == baseResponse.getData().getTotal()) {
                        swipeContainer.setDirection(SwipyRefreshLayoutDirection.TOP);//数据刷光，设置direction为TOP
                    } else {
                        swipeContainer.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }

                    // A successful reply with no rows at all gets the empty-list image and
                    // subtitle.
                    if (listBookingAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle("\u5f53\u524d\u8fd8\u6ca1\u6709\u5de5\u5730~\n\u8bf7\u5148\u5230\u201c\u5de5\u5730\u7ba1\u7406\u201d\u521b\u5efa\u65b0\u5de5\u5730\u3002");
                    }

                } else if (Constants.RESPONSE_RELOGIN.equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                    AdminDashBoardActivity.startActivity(mContext);
                } else {
                    ToastView.showAutoDismiss(getContext(), baseResponse.getDescription());

                    // For any other code, the server's description is only put into the empty view
                    // when no rows are loaded.
                    if (listBookingAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle(baseResponse.getDescription());

                    }
                }

            }
        });
    }

    /**
     * Each book event (update, add or delete) reloads from page 1, so the list matches the server
     * after the change.
     */
    @Subscribe
    public void onUpdateBookSuccess(OnUpdateBookEvent event) {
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

}
