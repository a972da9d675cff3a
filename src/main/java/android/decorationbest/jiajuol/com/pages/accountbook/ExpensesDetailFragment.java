/*
 * Shows a paged list of income and expense records under a summary header of balance, income and
 * expense, loaded through listEngineerCapitals into a RecyclerView inside a pull-to-refresh
 * container. The shared params object holds the current page: a top pull, the first load or any
 * add, update or delete EventBus event resets it to 1 and replaces the rows, while a bottom pull
 * increments it and appends. Deleting a row asks for confirmation, calls deleteEngineerCapital,
 * removes the row locally and posts a delete event, which reloads page one. The header is filled
 * first from ExpensesCache, and each fresh summary is saved back to it.
 */
package android.decorationbest.jiajuol.com.pages.accountbook;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.BuildingBookingBean;
import android.decorationbest.jiajuol.com.callback.OnUpdateBookEvent;
import android.decorationbest.jiajuol.com.callback.OnAddBookEvent;
import android.decorationbest.jiajuol.com.callback.OnDelBookEvent;
import android.decorationbest.jiajuol.com.pages.AppBaseFragment;
import android.decorationbest.jiajuol.com.pages.admin.PhotoPageActivity;
import android.decorationbest.jiajuol.com.pages.admin.expenses.ExpenseDetailAdapter;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.ExpensesCache;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.AlertDialogUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.NoScrollGridView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

/*
 * 收支明细
 */

public class ExpensesDetailFragment extends AppBaseFragment {
    private RecyclerView timelineExpandable;
    private ExpenseDetailAdapter bookingAdapter;
    /**
     * Shared by every list request; fetchRecordData rewrites its page entry before each call, so
     * it always holds the page last requested.
     */
    private RequestParams params;
    private SwipyRefreshLayout swipeContainer;
    private View listViewHeader;
    private TextView tvSurplus, tvExpend, tvIncome, tv_jieyu;

    private EmptyView emptyView;
    private AnalyEventMap eventData = new AnalyEventMap(); //页面事件数据采集


    public ExpensesDetailFragment() {

    }

    @Override
    public String getPageId() {
        return "page_site_revenueAndExpenditure";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_expenses_detail;
    }

    /**
     * 请求参数
     */
    private void initParams() {
        // Starts at page 1 with 24 rows per page; a bottom pull adds 1 to page, so page 3 covers
        // rows 49 to 72.
        params = new RequestParams();
        params.put("page", "1");
        params.put("page_size", "24");
        eventData.put("page_index", "1");
    }

    @Override
    protected void initView(View view) {
        // Parameters must exist before the refresh listener or the delayed first load can call
        // fetchRecordData.
        initParams();

        emptyView = new EmptyView(mContext);
        // The header is inflated before the adapter is built because it is attached below with
        // addHeaderView.
        initListViewHeader();

        swipeContainer = (SwipyRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeContainer.setColorSchemeResources(R.color.color_theme, R.color.gray_mine_rank_index_tip);
        swipeContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A top pull counts as a new analytics page view: the current one is closed with
                // its page_index before a new one starts; bottom pulls do the same inside
                // fetchRecordData.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
                    AnalyzeAgent.getInstance().onPageStart();
                }
                fetchRecordData(direction);
            }
        });
        timelineExpandable = (RecyclerView) view.findViewById(R.id.rv_building_timeline);
        timelineExpandable.setLayoutManager(new LinearLayoutManager(mContext));

        bookingAdapter = new ExpenseDetailAdapter(128);
        timelineExpandable.setAdapter(bookingAdapter);

        bookingAdapter.addHeaderView(listViewHeader);
        bookingAdapter.setEmptyView(emptyView);
        bookingAdapter.setHeaderAndEmpty(true); //默认情况下添加了数据之后才会有头布局显示,这里让空布局的时候也显示头布局
        bookingAdapter.notifyDataSetChanged();
        // Starts with an empty list so the header and empty view show until the first response
        // arrives.
        bookingAdapter.setNewData(new ArrayList<BuildingBookingBean.ListBean>());


        //设置item中的按钮的监听事件
        bookingAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.tv_delete_record:
                        new AlertDialogUtil.AlertDialogBuilder().setContent(mContext.getString(R.string.comfirm_delete_booking))
                                .setLeftBtnStr("取消").setRightBtnStr("确定")
                                .showAlertDialog(getActivity(), new AlertDialogUtil.OnClickListener() {
                                    @Override
                                    public void onLeftButtonClickListener() {
                                        //无操作
                                    }

                                    @Override
                                    public void onRightButtonClickListener() {
                                        // position was captured when the dialog opened;
                                        // deleteProjectBooking reads the row again from that
                                        // index.
                                        deleteProjectBooking(position);
                                    }
                                });
                        break;
                }

            }
        });

        // 图片网格空白处的点击事件
        bookingAdapter.setOnGridViewBlankPositionListener(new NoScrollGridView.OnTouchBlankPositionListener() {
            @Override
            public boolean onTouchBlankPosition(int position) {

                // A negative position is ignored; otherwise a tap on the blank part of the picture
                // grid opens the same editor as tapping the row.
                if (position > -1) {
                    //进入编辑界面(和点击item相同的效果)
                    BuildingBookingBean.ListBean listBean = bookingAdapter.getData().get(position);
                    // The row is passed to the editor as JSON with the true flag, exactly as the
                    // item click below does.
                    AccountBookActivity.startActivity(getActivity(), JsonConverter.toJsonString(listBean), true);
                }
                return true; //返回true证明这个时间结束了咱直接消费了.不在向上传送.
            }
        });

        bookingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BuildingBookingBean.ListBean listBean = (BuildingBookingBean.ListBean) adapter.getData().get(position);
                AccountBookActivity.startActivity(getActivity(), JsonConverter.toJsonString(listBean), true);
            }
        });

        bookingAdapter.setOnChildPhotoClickListener(new ExpenseDetailAdapter.OnChildPhotoClickListener() {
            @Override
            public void onClick(int position, int childFooterPositon, View view) {
                BuildingBookingBean.ListBean listBean = bookingAdapter.getData().get(position);
                // Opens the photo viewer at the tapped picture's index within this row's picture
                // list, together with the row id.
                PhotoPageActivity.startActivity(getContext(), listBean.getPic(), childFooterPositon, listBean.getId(), 2, false);

            }
        });

        // The first load runs 500 ms later and requests page 1 as a top refresh.
        swipeContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchRecordData(SwipyRefreshLayoutDirection.TOP);
            }
        }, 500);

    }

    private void initListViewHeader() {
        // Inflated without a parent because the adapter attaches it as a header; its title is
        // hidden here.
        listViewHeader = LayoutInflater.from(getContext()).inflate(R.layout.item_4_booking_head, null);
        ((TextView) listViewHeader.findViewById(R.id.tv_book_head_title)).setVisibility(View.GONE);
        tvSurplus = (TextView) listViewHeader.findViewById(R.id.tv_surplus);
        tvIncome = (TextView) listViewHeader.findViewById(R.id.tv_income);
        tvExpend = (TextView) listViewHeader.findViewById(R.id.tv_expend);
        //添加上一次的收支缓存数据
        BuildingBookingBean.InfoBean infoBean = ExpensesCache.load(getContext());

        // On a null cache result the header keeps its layout text until the first successful
        // response fills it.
        if (infoBean != null) {
            tvSurplus.setText("" + (infoBean.getBalance().contains("-") ? infoBean.getBalance() : "" + infoBean.getBalance()));
            // Income gets a + prefix and expense a - prefix, so income 300 shows as +300 and
            // expense 120 as -120; the balance is shown as returned.
            tvIncome.setText("+" + infoBean.getIncome());
            tvExpend.setText("-" + infoBean.getExpend());
        }
    }

    /**
     * Called only with a non-null info from a successful list response; it refreshes the three
     * header figures and saves them so the next opening of the screen starts from these values.
     */
    private void initListViewHeaderWithData(BuildingBookingBean.InfoBean info) {
        tvSurplus.setText("" + (info.getBalance().contains("-") ? info.getBalance() : "" + info.getBalance()));
        tvIncome.setText("+" + info.getIncome());
        tvExpend.setText("-" + info.getExpend());
        if (info != null) {
            ExpensesCache.save(getContext(), info);
        }

    }

    /**
     * Reads the row at position, sends its id and engineer_id to deleteEngineerCapital, and keeps
     * a loading dialog up until the call completes or fails.
     */
    private void deleteProjectBooking(final int position) {
        BuildingBookingBean.ListBean listBean = bookingAdapter.getData().get(position);
        if (listBean == null) {
            return;
        }
        ProgressDialogUtil.showLoadingDialog(getActivity(), R.string.loading);
        RequestParams params = new RequestParams();
        params.put("id", listBean.getId());
        params.put("engineer_id", listBean.getEngineer_id());
        DecorationApiManager.getInstance(getContext().getApplicationContext()).deleteEngineerCapital(params,new Observer<BaseResponse>() {
                            @Override
                            public void onCompleted() {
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
                            public void onNext(BaseResponse response) {
                                if (Constants.RESPONSE_OK.equals(response.getCode())) {
                                    // Removing the row locally updates the list at once; the
                                    // OnDelBookEvent posted next is also received by this
                                    // fragment's onDeleteBookSuccess, which reloads page one from
                                    // the server.
                                    bookingAdapter.remove(position);
                                    // 删除成功后通知刷新数据
                                    EventBus.getDefault().post(new OnDelBookEvent());
                                    ToastView.showAutoDismiss(getContext().getApplicationContext(),
                                            response.getDescription());
                                    // When the last row is gone the empty view switches to the
                                    // no-records message and image.
                                    if (bookingAdapter.getData().size() == 0) {
                                        emptyView.setLocation(1);
                                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                                        emptyView.setEmptyViewSubTitle("还没有收支记录~\n点击\"+\"按钮添加收支记录，让收支更清晰。");
                                    }
                                } else if (Constants.RESPONSE_RELOGIN.equals(response.getCode())) {
                                    // A relogin code shows the message and forces the user out to
                                    // LoginActivity.
                                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                                    LoginActivity.startActivityForceExit(mContext);
                                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(response.getCode())) {
                                    // A no-permission code shows the message and returns to the
                                    // home screen through ToastRedirect.
                                    ToastRedirect.showToastAndGoHome(getActivity(), response.getDescription());
                                } else {
                                    ToastView.showAutoDismiss(getContext(), response.getDescription());
                                    // Other codes replace the empty view with the error text only
                                    // when the list has no rows, so rows already shown stay
                                    // visible.
                                    if (bookingAdapter.getData().size() == 0) {
                                        emptyView.setLocation(1);
                                        emptyView.setApiErrorView(response.getDescription());
                                    }
                                }
                            }
                        });


    }

    private void fetchDataFinished() {
        // Called from both onCompleted and onError so the spinner stops however the request ends.
        swipeContainer.setRefreshing(false);
    }

    /**
     * direction decides both the page and how rows are merged: BOTTOM requests the next page and
     * appends, any other direction requests page 1 and replaces the list.
     */
    private void fetchRecordData(final SwipyRefreshLayoutDirection direction) {
        swipeContainer.setRefreshing(true);
        // 处理参数
        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            String pageNo = "1";
            try {
                pageNo = params.get("page");
                // For example page "2" becomes "3" and is written back into params before the
                // request; if reading or parsing fails the page falls back to "1".
                int nextPageNo = Integer.parseInt(pageNo) + 1;
                pageNo = String.valueOf(nextPageNo);
                params.put("page", pageNo);
                // Each loaded page is recorded as its own analytics page view, tagged with the new
                // page_index.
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
            // Page one is requested for top pulls, the delayed first load and every EventBus
            // refresh.
            params.put("page", "1");
            eventData.put("page_index", params.get("page"));
        }

        DecorationApiManager.getInstance(mContext).listEngineerCapitals(params, new Observer<BaseResponse<BuildingBookingBean>>() {
            @Override
            public void onCompleted() {
                fetchDataFinished();
            }

            @Override
            public void onError(Throwable e) {
                // A failed request shows the offline message in the empty view, which appears only
                // while the list has no rows; existing rows are left untouched.
                emptyView.setLocation(1);
                emptyView.setEmptyViewImageResource(R.mipmap.icon_net_error_view);
                emptyView.setEmptyViewSubTitle("无法联接到网络\n请检查网络设置");
                fetchDataFinished();
            }

            @Override
            public void onNext(BaseResponse<BuildingBookingBean> response) {
                if (Constants.RESPONSE_OK.equals(response.getCode())) {
                    BuildingBookingBean bookingBean = response.getData();
                    // 加入相应的数据
                    if (SwipyRefreshLayoutDirection.TOP == direction) {
                        // A top refresh replaces all rows; any other direction appends the page to
                        // them.
                        bookingAdapter.setNewData(bookingBean.getList());
                    } else {
                        bookingAdapter.addData(bookingBean.getList());
                    }

                    // Once the row count equals total, only pulling down stays enabled so no
                    // further page is requested; with total 50 and 24 per page, pages 1 to 3 give
                    // 24, 48 and 50 rows and bottom pulling stops after page 3.
                    if (bookingAdapter.getData().size() == bookingBean.getTotal()) {
                        swipeContainer.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        swipeContainer.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }

                    // The summary header is updated and cached only when the response carries
                    // info.
                    if (bookingBean.getInfo() != null) {
                        initListViewHeaderWithData(bookingBean.getInfo());
                    }

                    // The no-records message is set whenever the merged list ends up empty.
                    if (bookingAdapter.getData().size() == 0) {
                        emptyView.setLocation(1);
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle("还没有收支记录~\n点击\"+\"按钮添加收支记录，让收支更清晰。");
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(response.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(response.getCode())) {
                    ToastRedirect.showToastAndGoHome(getActivity(), response.getDescription());
                } else {
                    ToastView.showAutoDismiss(getContext(), response.getDescription());
                    if (bookingAdapter.getData().size() == 0) {
                        emptyView.setLocation(1);
                        emptyView.setApiErrorView(response.getDescription());
                    }
                }
            }
        });
    }

    // 监听消息
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps the three @Subscribe handlers
        // active for the fragment's whole life, including while it is not visible.
        EventBus.getDefault().register(this);
    }

    // 注销监听
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // 从编辑界面发送过来的消息
    @Subscribe
    public void onUpdateBookSuccess(OnUpdateBookEvent onUpdateBookEvent) {
        // 重新刷新第一页数据
        fetchRecordData(SwipyRefreshLayoutDirection.TOP);
    }

    // 从新增界面发送过来的消息
    @Subscribe
    public void onAddBookSuccess(OnAddBookEvent onAddBookEvent) {
        // 重新刷新第一页数据
        fetchRecordData(SwipyRefreshLayoutDirection.TOP);
    }

    // 从删除界面发送过来的消息
    @Subscribe
    public void onDeleteBookSuccess(OnDelBookEvent onDelBookEvent) {
        // 重新刷新第一页数据
        fetchRecordData(SwipyRefreshLayoutDirection.TOP);
    }

    @Override
    public void onVisibleToUserChanged(boolean visibleToUser, boolean invoke) {
        super.onVisibleToUserChanged(visibleToUser, invoke);
        // Analytics timing follows visibility: becoming visible starts a page view, and leaving
        // ends it with the current eventData, including its page_index.
        if (visibleToUser) {
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
        }
    }
}
