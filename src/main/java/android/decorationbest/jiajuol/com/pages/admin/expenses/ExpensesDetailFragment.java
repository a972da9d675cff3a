/*
 * Shows a paged list of project income and expense records under a header of balance, income and
 * expense totals, inside a pull-to-refresh container. A top pull, and each add, update or delete
 * event received through the EventBus subscriber methods, reloads page 1 and replaces the list. A
 * bottom pull advances the shared page parameter and appends the next page. The header first shows
 * totals cached by ExpensesCache, then each response carrying an info block overwrites and
 * re-saves them. Deleting a record asks for confirmation, calls the delete API, removes the row
 * locally and posts a delete event that triggers a fresh top reload.
 */
package android.decorationbest.jiajuol.com.pages.admin.expenses;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.BuildingBookingBean;
import android.decorationbest.jiajuol.com.callback.OnUpdateBookEvent;
import android.decorationbest.jiajuol.com.callback.OnAddBookEvent;
import android.decorationbest.jiajuol.com.callback.OnDelBookEvent;
import android.decorationbest.jiajuol.com.pages.AppBaseFragment;
import android.decorationbest.jiajuol.com.pages.admin.AdminDashBoardActivity;
import android.decorationbest.jiajuol.com.pages.admin.PhotoPageActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.ExpensesCache;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.AlertDialogUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.NoScrollGridView;
import com.raltetor.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

/**
 * 项目收支明细
 */

public class ExpensesDetailFragment extends AppBaseFragment {

    private EmptyView emptyView;
    private ExpenseDetailAdapter bookingAdapter;
    private RecyclerView timelineExpandable;
    private View listViewHeader;
    private TextView tvSurplus;
    private TextView tvIncome;
    private TextView tvExpend;
    private TextView tv_jieyu;
    /**
     * Shared paging request parameters. "page" is stored as a string, raised by bottom loads,
     * reset to "1" by any other load and stepped back when a bottom load fails; "page_size" stays
     * "24".
     */
    private RequestParams params;
    /**
     * Analytics payload whose "page_index" follows the page most recently requested, sent with
     * every onPageEnd call.
     */
    private AnalyEventMap eventData = new AnalyEventMap();
    private SwipyRefreshLayout swipeContainer;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_expenses_detail;
    }

    @Override
    public String getPageId() {
        return "page_site_book";
    }

    @Override
    protected void initView(View rootView) {
        // Must run before any fetch, because fetchRecordData parses params.get("page").
        initParams();
        emptyView = new EmptyView(mContext);
        // The header must exist before addHeaderView below, and it also fills the totals from the
        // cache.
        initListViewHeader();
        swipeContainer = (SwipyRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeContainer.setColorSchemeResources(R.color.color_theme, R.color.gray_mine_rank_index_tip);
        swipeContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A top pull closes the current analytics page and opens a new one. Bottom pulls
                // do the same inside fetchRecordData, after the page number has been raised.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
                    AnalyzeAgent.getInstance().onPageStart();
                }
                fetchRecordData(direction);
            }
        });
        timelineExpandable = (RecyclerView) rootView.findViewById(R.id.rv_building_timeline);
        timelineExpandable.setLayoutManager(new LinearLayoutManager(mContext));
        bookingAdapter = new ExpenseDetailAdapter(128);
        timelineExpandable.setAdapter(bookingAdapter);
        bookingAdapter.addHeaderView(listViewHeader);
        bookingAdapter.setEmptyView(emptyView);
        // Keeps the totals header shown together with the empty view when there are no records.
        bookingAdapter.setHeaderAndEmpty(true);
        bookingAdapter.notifyDataSetChanged();
        // Starts from an empty list, so the empty view shows until the delayed first fetch
        // returns.
        bookingAdapter.setNewData(new ArrayList<BuildingBookingBean.ListBean>());

        bookingAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    // Deletion happens only after the right-hand confirm button; the position
                    // captured at click time is handed to deleteProjectBooking.
                    case R.id.tv_delete_record:
                        final AlertDialogUtil.AlertDialogBuilder alertDialog = new AlertDialogUtil.AlertDialogBuilder();
                        alertDialog.setContent(mContext.getString(R.string.comfirm_delete_booking))
                                .setLeftBtnStr("取消").setRightBtnStr("确定")
                                .showAlertDialog(getActivity(), new AlertDialogUtil.OnClickListener() {
                                    @Override
                                    public void onLeftButtonClickListener() {
                                    }

                                    @Override
                                    public void onRightButtonClickListener() {
                                        deleteProjectBooking(position);
                                    }
                                });
                        break;
                    default:
                        break;
                }
            }
        });
        bookingAdapter.setOnGridViewBlankPositionListener(new NoScrollGridView.OnTouchBlankPositionListener() {
            @Override
            public boolean onTouchBlankPosition(int position) {
                // Negative positions are ignored. The touch is consumed either way because true is
                // returned.
                if (position > -1) {
                    // The position indexes the adapter's data list directly; the serialized record
                    // is handed to the edit screen.
                    BuildingBookingBean.ListBean bookingInfo = bookingAdapter.getData().get(position);
                    UpdateBuildingBookingActivity.startActivity(getActivity(), JsonConverter.toJsonString(bookingInfo));
                }
                return true;
            }
        });

        bookingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BuildingBookingBean.ListBean bookingInfo = (BuildingBookingBean.ListBean) adapter.getData().get(position);
                UpdateBuildingBookingActivity.startActivity(getActivity(), JsonConverter.toJsonString(bookingInfo));
            }
        });
        bookingAdapter.setOnChildPhotoClickListener(new ExpenseDetailAdapter.OnChildPhotoClickListener() {
            @Override
            public void onClick(int position, int curImgIndex, View itemView) {
                BuildingBookingBean.ListBean bookingInfo = bookingAdapter.getData().get(position);
                // Opens the photo viewer on the tapped image index, passing the record's picture
                // list and id.
                PhotoPageActivity.startActivity(getContext(), bookingInfo.getPic(), curImgIndex, bookingInfo.getId(), 2, false);
            }
        });

        // The first load runs 500 ms after setup through the TOP path, so it always requests page
        // 1 and replaces the list.
        swipeContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchRecordData(SwipyRefreshLayoutDirection.TOP);
            }
        }, 500);
    }

    /**
     * 刷新数据结束之后
     */
    private void fetchDataFinished() {
        // Called from both onCompleted and onError, so the spinner stops whether the request
        // succeeds or fails.
        swipeContainer.setRefreshing(false);
    }

    /**
     * 删除项目收支记录
     *
     * @param position
     */
    private void deleteProjectBooking(final int position) {
        // The position is the one captured when the dialog was opened. A null record sends no
        // request and shows no dialog.
        final BuildingBookingBean.ListBean bookingInfo = bookingAdapter.getData().get(position);
        if (bookingInfo != null) {
            ProgressDialogUtil.showLoadingDialog(getActivity(), R.string.loading);
            RequestParams requestParams = new RequestParams();
            // The record's id and engineer_id together identify the entry to delete.
            requestParams.put("id", bookingInfo.getId());
            requestParams.put("engineer_id", bookingInfo.getEngineer_id());
            DecorationApiManager.getInstance(getContext().getApplicationContext()).deleteEngineerCapital(requestParams, new Observer<BaseResponse>() {

                @Override
                public void onCompleted() {
                    // Dismisses the loading dialog on the normal path; onError dismisses it on
                    // failure.
                    ProgressDialogUtil.dismissLoadingDialog();
                }

                @Override
                public void onError(Throwable e) {
                    if (getContext() != null) {
                        ToastView.showNetWorkExceptionAutoDissmiss(getContext().getApplicationContext(), e);
                    }
                    ProgressDialogUtil.dismissLoadingDialog();
                }

                @Override
                public void onNext(BaseResponse responseData) {
                    if (Constants.RESPONSE_OK.equals(responseData.getCode())) {
                        // The row is removed locally at once. The posted OnDelBookEvent also
                        // reaches this fragment's own subscriber, which reloads page 1 and so
                        // refreshes the header totals.
                        bookingAdapter.remove(position);
                        EventBus.getDefault().post(new OnDelBookEvent());
                        ToastView.showAutoDismiss(getContext().getApplicationContext(), responseData.getDescription());
                        // When the last row is gone, the empty view switches to the "add a record"
                        // prompt.
                        if (bookingAdapter.getData().size() == 0) {
                            emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                            emptyView.setEmptyViewSubTitle("您还没有添加记账信息~\n点击“+”按钮添加记账信息，让收支更清晰。");

                        }
                    } else if (Constants.RESPONSE_RELOGIN.equals(responseData.getCode())) {
                        // A re-login code forces the user back to the login screen.
                        ToastView.showAutoDismiss(mContext.getApplicationContext(), responseData.getDescription());
                        LoginActivity.startActivityForceExit(mContext);
                    } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(responseData.getCode())) {
                        // A no-permission code sends the user to the admin dashboard.
                        ToastView.showAutoDismiss(mContext.getApplicationContext(), responseData.getDescription());
                        AdminDashBoardActivity.startActivity(mContext);
                    } else {
                        // Any other code shows the server's description; if the list is empty,
                        // that text also goes into the empty view.
                        ToastView.showAutoDismiss(getContext(), responseData.getDescription());
                        if (bookingAdapter.getData().size() == 0) {
                            emptyView.setApiErrorView(responseData.getDescription());
                        }
                    }
                }
            });
        }
    }


    private void initListViewHeader() {
        // Inflated with no parent, because it is attached later as an adapter header.
        listViewHeader = LayoutInflater.from(getContext()).inflate(R.layout.item_4_booking_head, null);
        TextView headTitle = (TextView) listViewHeader.findViewById(R.id.tv_book_head_title);
        headTitle.setVisibility(View.GONE);
        tvSurplus = (TextView) listViewHeader.findViewById(R.id.tv_surplus);
        tvIncome = (TextView) listViewHeader.findViewById(R.id.tv_income);
        TextView tvIncomeText = (TextView) listViewHeader.findViewById(R.id.tv_income_text);
        tvExpend = (TextView) listViewHeader.findViewById(R.id.tv_expend);
        TextView tvExpendText = (TextView) listViewHeader.findViewById(R.id.tv_expend_text);
        tv_jieyu = (TextView) listViewHeader.findViewById(R.id.tv_jieyu);

        // Fixed colours override the layout's colours: green for income, amber for expense.
        tvIncome.setTextColor(Color.parseColor("#65AA1B"));
        tvIncomeText.setTextColor(Color.parseColor("#65AA1B"));
        tvExpend.setTextColor(Color.parseColor("#E4AE2E"));
        tvExpendText.setTextColor(Color.parseColor("#E4AE2E"));

        // Totals saved from an earlier response show before the network answers. A null cache
        // leaves the layout's default text.
        BuildingBookingBean.InfoBean infoBean = ExpensesCache.load(getContext());
        if (infoBean != null) {
            tvSurplus.setText("￥" + infoBean.getBalance());
            tvIncome.setText("￥" + infoBean.getIncome());
            tvExpend.setText("￥" + infoBean.getExpend());
        }
    }

    /**
     * 将数据应用到ListViewHeader中
     */
    private void initListViewHeaderWithData(BuildingBookingBean.InfoBean infoBean) {
        // infoBean is dereferenced here before its null check, so callers must pass non-null; the
        // only caller checks getInfo() first.
        tvSurplus.setText("￥" + infoBean.getBalance());
        tvIncome.setText("￥" + infoBean.getIncome());
        tvExpend.setText("￥" + infoBean.getExpend());
        if (infoBean != null) {
            // Saved so the next time the header is built it starts from these totals.
            ExpensesCache.save(getContext(), infoBean);
        }
    }

    private void initParams() {
        params = new RequestParams();
        params.put("page", "1");
        params.put("page_size", "24");
        eventData.put("page_index", "1");
    }

    private void fetchRecordData(final SwipyRefreshLayoutDirection direction) {
        // The spinner is shown for every direction, including programmatic reloads triggered by
        // events.
        swipeContainer.setRefreshing(true);
        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            try {
                // For example, a stored "2" becomes "3" for this request. If parsing fails, the
                // catch resets the page to "1".
                int pageNum = Integer.parseInt(params.get("page"));
                params.put("page", String.valueOf(++pageNum));
                // Ends the analytics page for the previous index, starts a new one and tags it
                // with the new page number.
                AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
                AnalyzeAgent.getInstance().onPageStart();
                eventData.put("page_index", params.get("page"));
            } catch (Exception e) {
                params.put("page", "1");
            }
        } else {
            if (!swipeContainer.isRefreshing()) {
                swipeContainer.setRefreshing(true);
            }
            // Any direction other than BOTTOM restarts from page 1.
            params.put("page", "1");
            eventData.put("page_index", params.get("page"));
        }
        // The request reads the shared params object, so the page value set above is the one sent.
        DecorationApiManager.getInstance(mContext).listEngineerCapitals(params, new Observer<BaseResponse<BuildingBookingBean>>() {

            @Override
            public void onCompleted() {
                fetchDataFinished();
            }

            @Override
            public void onError(Throwable e) {
                // Switches the empty view to the network-error look; it is visible only while the
                // list has no rows.
                emptyView.setEmptyViewImageResource(R.mipmap.icon_net_error_view);
                emptyView.setEmptyViewSubTitle("您的网络不太流畅\n请检查您的设备是否联网");
                if (getContext() != null) {
                    ToastView.showNetWorkExceptionAutoDissmiss(getContext().getApplicationContext(), e);
                }
                // A failed bottom load steps the page back so the next pull asks for it again. For
                // example, if page 3 fails the stored value returns to 2, and the next pull raises
                // it to 3. The page never drops below 1.
                if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    int failedPage = Integer.parseInt(params.get("page"));
                    if (failedPage > 1) {
                        params.put("page", String.valueOf(failedPage - 1));
                    }
                }
                fetchDataFinished();
            }

            @Override
            public void onNext(BaseResponse<BuildingBookingBean> responseData) {
                if (Constants.RESPONSE_OK.equals(responseData.getCode())) {
                    BuildingBookingBean buildingBookingBean = responseData.getData();
                    // A TOP load replaces the list; any other direction appends to it.
                    if (SwipyRefreshLayoutDirection.TOP == direction) {
                        bookingAdapter.setNewData(buildingBookingBean.getList());
                    } else {
                        bookingAdapter.addData(buildingBookingBean.getList());
                    }
                    // Load-more is turned off once the loaded count equals the server total. For
                    // example, 24 rows of 24 allows TOP only, while 48 of 50 allows BOTH so a
                    // bottom pull fetches more.
                    if (bookingAdapter.getData().size() == buildingBookingBean.getTotal()) {
                        swipeContainer.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        swipeContainer.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                    // 设置header的值
                    if (buildingBookingBean.getInfo() != null) {
                        initListViewHeaderWithData(buildingBookingBean.getInfo());
                    }
                    // An empty result after a successful call shows the "add a record" prompt
                    // instead of an error.
                    if (bookingAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle("您还没有添加记账信息~\n点击“+”按钮添加记账信息，让收支更清晰。");

                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(responseData.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), responseData.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(responseData.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), responseData.getDescription());
                    AdminDashBoardActivity.startActivity(mContext);
                } else {
                    // Non-OK, non-session codes show the server's text; the existing rows stay as
                    // they are.
                    ToastView.showAutoDismiss(getContext(), responseData.getDescription());
                    if (bookingAdapter.getData().size() == 0) {
                        emptyView.setApiErrorView(responseData.getDescription());
                    }
                }
            }
        });
    }

    /**
     * Add, update and delete events all trigger a full reload from page 1, so the list and the
     * header totals match the server again.
     */
    @Subscribe
    public void onAddBookSuccess(OnAddBookEvent event) {
        fetchRecordData(SwipyRefreshLayoutDirection.TOP);
    }

    @Subscribe
    public void onUpdateBookSuccess(OnUpdateBookEvent event) {
        fetchRecordData(SwipyRefreshLayoutDirection.TOP);
    }

    @Subscribe
    public void onDeleteBookSuccess(OnDelBookEvent event) {
        fetchRecordData(SwipyRefreshLayoutDirection.TOP);
    }


    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        // Visibility changes open or close the analytics page. Closing it reports the page_index
        // currently stored in eventData.
        if (isVisibleToUser) {
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
        }
    }
}
