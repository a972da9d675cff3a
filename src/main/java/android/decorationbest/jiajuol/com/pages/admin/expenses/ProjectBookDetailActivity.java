/*
 * Shows one site's account entries as a paged, pull-to-refresh list, with a summary header of
 * balance, income and expense. It is launched through startActivity with a project id, builds its
 * views in initView, then loads page 1 after a short delay through fetchRecordData. Every load
 * shares the params object and its page counter. A response fills or extends the adapter, sets
 * which pull directions are allowed, fills the header and enables the add button. Deleting an
 * entry, and EventBus add, update or delete events, each lead back to a reload from page 1, so the
 * activity registers with EventBus in onCreate and unregisters in onDestroy.
 */
package android.decorationbest.jiajuol.com.pages.admin.expenses;

import android.content.Context;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.BuildingBookingBean;
import android.decorationbest.jiajuol.com.callback.OnUpdateBookEvent;
import android.decorationbest.jiajuol.com.callback.OnAddBookEvent;
import android.decorationbest.jiajuol.com.callback.OnDelBookEvent;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.accountbook.AccountBookActivity;
import android.decorationbest.jiajuol.com.pages.accountbook.PieChartAnalyseActivity;
import android.decorationbest.jiajuol.com.pages.admin.PhotoPageActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.pages.views.SectionView;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.AlertDialogUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.NoScrollGridView;
import com.raltetor.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

public class ProjectBookDetailActivity extends AppBaseActivity {

    private TextView tvBookTitle;
    private TextView tvBookSurlus;
    private TextView tvBookIncome;
    private TextView tvBookPay;
    private EmptyView emptyView;
    private SectionView svHouseInfo;
    private View listview_header;
    private RecyclerView timelineExpandable;
    /**
     * Request parameters kept for the whole activity: page is advanced or reset by each load,
     * while page_size and id stay as set in initParams.
     */
    private RequestParams params;
    private ExpenseDetailAdapter bookingAdapter;
    private SwipyRefreshLayout swipeContainer;
    private ImageView ivAddButton;
    private String engineerId;
    private HeadView headView;
    /**
     * Display title cached from the last response's info block; it is null until a response
     * carries info, and it is used by the pie chart button and as the add button's fallback title.
     */
    private String showTitle;

    /**
     * Deletes the entry at the given adapter position on the server, sending the entry's own id
     * together with engineer_id. The row is removed from the list only when the response code is
     * OK, and the loading dialog is dismissed on both completion and error.
     */
    private void deleteProjectBooking(final int groupPosition) {
        final BuildingBookingBean.ListBean model = bookingAdapter.getData().get(groupPosition);
        if (model == null) {
            return;
        }
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        RequestParams params = new RequestParams();
        params.put("id", model.getId());
        params.put("engineer_id", engineerId);
        DecorationApiManager.getInstance(getApplicationContext()).deleteEngineerCapital(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                // Clears any pull-refresh spinner as well as the loading dialog once the call
                // completes.
                fetchDataFinished();
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onNext(BaseResponse baseBookingInfoEntity) {
                if (Constants.RESPONSE_OK.equals(baseBookingInfoEntity.getCode())) {
                    bookingAdapter.remove(groupPosition);
                    // This activity also subscribes to OnDelBookEvent, so a successful delete here
                    // also reloads the list from page 1.
                    EventBus.getDefault().post(new OnDelBookEvent());
                    ToastView.showAutoDismiss(getApplicationContext(), baseBookingInfoEntity.getDescription());
                    // The removed entry may have been the last one, so the empty view gets its
                    // no-records image and hint.
                    if (bookingAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle("这个工地还没有记过账哦~\n点击“+”按钮添加记账信息，让收支更清晰。");
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(baseBookingInfoEntity.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseBookingInfoEntity.getDescription());
                    // An expired login shows the message and sends the user to the login screen
                    // with a forced exit.
                    LoginActivity.startActivityForceExit(ProjectBookDetailActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseBookingInfoEntity.getCode())) {
                    ToastRedirect.showToastAndGoHome(ProjectBookDetailActivity.this, baseBookingInfoEntity.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), baseBookingInfoEntity.getDescription());
                    // On any other failure the server's description doubles as the empty-view
                    // hint, but only when the list is already empty.
                    if (bookingAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle(baseBookingInfoEntity.getDescription());
                    }
                }
            }
        });
    }


    private void fetchDataFinished() {
        swipeContainer.setRefreshing(false);
    }

    /**
     * Loads one page of entries. A BOTTOM pull asks for the next page; any other direction resets
     * to page 1. On success a TOP load replaces the list and any other direction appends to it.
     * Example: with page at 2, a BOTTOM pull sends page 3.
     */
    private void fetchRecordData(final SwipyRefreshLayoutDirection swipyRefreshLayoutDirection) {

        swipeContainer.setRefreshing(true);
        // loading more asks for the next page; anything else starts again from the first page
        if (swipyRefreshLayoutDirection == SwipyRefreshLayoutDirection.BOTTOM) {
            try {
                int page = Integer.parseInt(params.get("page"));
                params.put("page", String.valueOf(page + 1));
            } catch (Exception ex) {
                params.put("page", "1");
            }
        } else {
            if (!swipeContainer.isRefreshing())
                swipeContainer.setRefreshing(true);
            params.put("page", "1");
        }

        DecorationApiManager.getInstance(this).getEngineerCapitalInfo(params, new Observer<BaseResponse<BuildingBookingBean>>() {
            @Override
            public void onCompleted() {
                fetchDataFinished();
            }

            @Override
            public void onError(Throwable e) {
                // Rolls the page counter back so the next bottom pull asks for the failed page
                // again, e.g. 3 goes back to 2.
                if (swipyRefreshLayoutDirection == SwipyRefreshLayoutDirection.BOTTOM) {
                    params.put("page", String.valueOf(Integer.parseInt(params.get("page")) - 1));
                }
                emptyView.setEmptyViewImageResource(R.mipmap.icon_net_error_view);
                emptyView.setEmptyViewSubTitle("无法联接到网络\n请检查网络设置");
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                fetchDataFinished();
            }

            @Override
            public void onNext(BaseResponse<BuildingBookingBean> buildingBookingBeanBaseResponse) {
                if (Constants.RESPONSE_OK.equals(buildingBookingBeanBaseResponse.getCode())) {

                    BuildingBookingBean model = buildingBookingBeanBaseResponse.getData();
                    // Entries without their own title take the title from the response's info
                    // block.
                    for (BuildingBookingBean.ListBean bookBean : model.getList()) {
                        if (TextUtils.isEmpty(bookBean.getTitle())) {
                            bookBean.setTitle(model.getInfo().getTitle());
                        }
                    }
                    if (SwipyRefreshLayoutDirection.TOP == swipyRefreshLayoutDirection) {
                        bookingAdapter.setNewData(model.getList());
                    } else {
                        bookingAdapter.addData(model.getList());
                    }
                    // Bottom pulls stay allowed only while more rows remain. With a total of 30
                    // and a page size of 24, page 1 gives 24 rows, so both directions stay on;
                    // page 2 brings the count to 30, which matches the total, leaving only the top
                    // pull.
                    if (bookingAdapter.getData().size() == model.getTotal()) {
                        swipeContainer.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        swipeContainer.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                    if (model.getInfo() != null) {
                        initListViewHeaderWithData(model.getInfo());
                    }
                    // The add button gets the title from info when info is present, otherwise the
                    // cached showTitle.
                    initAddButton(model.getInfo() != null ? model.getInfo().getShow_title() : showTitle);
                } else if (Constants.RESPONSE_RELOGIN.equals(buildingBookingBeanBaseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), buildingBookingBeanBaseResponse.getDescription());
                    LoginActivity.startActivityForceExit(ProjectBookDetailActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(buildingBookingBeanBaseResponse.getCode())) {
                    ToastRedirect.showToastAndGoHome(ProjectBookDetailActivity.this, buildingBookingBeanBaseResponse.getDescription());
                } else {
                    // Any other code hides the add button, so no entry can be added from here
                    // without a successful load.
                    ivAddButton.setVisibility(View.INVISIBLE);
                    ToastView.showAutoDismiss(ProjectBookDetailActivity.this, buildingBookingBeanBaseResponse.getDescription());
                }
                // Checked after every response branch, so an empty list ends with the no-records
                // empty view whatever the code was.
                if (bookingAdapter.getData().size() == 0) {
                    emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                    emptyView.setEmptyViewSubTitle("这个工地还没有记过账哦~\n点击“+”按钮添加记账信息，让收支更清晰。");
                }
            }
        });
    }

    /**
     * Makes the add button visible and opens AccountBookActivity with a new entry, serialized to
     * JSON, that carries only the engineer id and the given title. The flag passed is false,
     * whereas existing entries are opened with true.
     */
    private void initAddButton(final String showTitle) {
        ivAddButton.setVisibility(View.VISIBLE);
        ivAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BuildingBookingBean.ListBean model = new BuildingBookingBean.ListBean();
                model.setEngineer_id(engineerId);
                model.setShow_title(showTitle);
                AccountBookActivity.startActivity(ProjectBookDetailActivity.this, JsonConverter.toJsonString(model), Boolean.FALSE);
            }
        });
    }

    /**
     * The back button finishes the activity. The right button opens the pie chart for this
     * engineer id with the current showTitle, which is null until a load has returned info.
     */
    private void initHeadView() {
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitle("工地明细");
        headView.setTitleColor(R.color.color_text_deep);
        headView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        headView.setRightOneBtn(R.mipmap.ic_pie_chart, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                PieChartAnalyseActivity.startActivity(ProjectBookDetailActivity.this, engineerId, showTitle);
            }
        });
    }

    private void initListViewHeader() {
        // Inflated without a parent because the adapter adds it as a list header in initView.
        listview_header = LayoutInflater.from(this).inflate(R.layout.item_4_booking_head, null);
        tvBookTitle = (TextView) listview_header.findViewById(R.id.tv_book_head_title);
        tvBookSurlus = (TextView) listview_header.findViewById(R.id.tv_surplus);
        tvBookIncome = (TextView) listview_header.findViewById(R.id.tv_income);
        TextView tvIncomeTitle = (TextView) listview_header.findViewById(R.id.tv_income_text);
        tvBookPay = (TextView) listview_header.findViewById(R.id.tv_expend);
        TextView tvExpendTitle = (TextView) listview_header.findViewById(R.id.tv_expend_text);
        tvIncomeTitle.setTextColor(Color.parseColor("#65AA1B"));
        tvExpendTitle.setTextColor(Color.parseColor("#E4AE2E"));
        svHouseInfo = (SectionView) listview_header.findViewById(R.id.section_house_info);

        // The house info section stays hidden until initListViewHeaderWithData shows it for a
        // non-empty list.
        svHouseInfo.setVisibility(View.GONE);
    }

    /**
     * Fills the summary header from the response's info and caches its show_title for the head
     * view and the add button.
     */
    private void initListViewHeaderWithData(BuildingBookingBean.InfoBean infoBean) {
        showTitle = infoBean.getShow_title();
        tvBookTitle.setText(infoBean.getShow_title());
        tvBookSurlus.setText(infoBean.getBalance().contains("-") ? infoBean.getBalance() : "" + infoBean.getBalance());
        // Income and expense values get a leading sign, so an income of 500 reads +500 and an
        // expense of 200 reads -200.
        tvBookIncome.setText("+" + infoBean.getIncome());
        tvBookPay.setText("-" + infoBean.getExpend());
        // Reads the adapter data as already updated by the caller, so this must run after
        // setNewData or addData.
        svHouseInfo.setVisibility(bookingAdapter.getData().size() == 0 ? View.GONE : View.VISIBLE);

    }

    private void initParams() {
        params = new RequestParams();
        params.put("page", "1");
        // The id sent with the list query is the engineer id; deleteProjectBooking builds its own
        // parameters instead of using these.
        params.put("page_size", "24");
        params.put("id", engineerId);
    }

    private void initView() {
        // Must be read before initParams, which puts this value into the query.
        engineerId = getIntent().getStringExtra("projectId");
        initParams();
        initHeadView();
        // The empty view and the header are created before the adapter so that they can be
        // attached to it below.
        emptyView = new EmptyView(this);
        initListViewHeader();
        ivAddButton = (ImageView) findViewById(R.id.iv_add_expsnses);
        ivAddButton.setVisibility(View.INVISIBLE);
        swipeContainer = (SwipyRefreshLayout) findViewById(R.id.swipe_container);
        swipeContainer.setColorSchemeResources(R.color.color_theme, R.color.gray_mine_rank_index_tip);
        // Every pull, top or bottom, goes through fetchRecordData with the pull's direction.
        swipeContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                fetchRecordData(direction);
            }
        });
        timelineExpandable = (RecyclerView) findViewById(R.id.rv_building_timeline);
        timelineExpandable.setLayoutManager(new LinearLayoutManager(this));
        bookingAdapter = new ExpenseDetailAdapter(129);
        timelineExpandable.setAdapter(bookingAdapter);

        bookingAdapter.addHeaderView(listview_header);
        bookingAdapter.setEmptyView(emptyView);
        // Keeps the summary header visible even while the empty view is showing.
        bookingAdapter.setHeaderAndEmpty(true);

        bookingAdapter.notifyDataSetChanged();
        bookingAdapter.setNewData(new ArrayList<>());
        bookingAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // Only the delete control on a row starts a deletion, and only after the user
                // confirms in the dialog; the cancel button does nothing.
                if (view.getId() == R.id.tv_delete_record) {

                    new AlertDialogUtil.AlertDialogBuilder()
                            .setContent(getString(R.string.comfirm_delete_booking))
                            .setLeftBtnStr("取消").setRightBtnStr("确定")
                            .showAlertDialog(ProjectBookDetailActivity.this, new AlertDialogUtil.OnClickListener() {
                                @Override
                                public void onLeftButtonClickListener() {

                                }

                                @Override
                                public void onRightButtonClickListener() {

                                    // The position captured at click time is the index into the
                                    // adapter data that deleteProjectBooking reads and removes.
                                    deleteProjectBooking(position);
                                }
                            });
                }
            }
        });
        bookingAdapter.setOnGridViewBlankPositionListener(new NoScrollGridView.OnTouchBlankPositionListener() {
            @Override
            public boolean onTouchBlankPosition(int i) {
                // A touch on an empty part of a row's photo grid opens that entry the same way a
                // row tap does. A negative index is ignored, but the touch is still consumed
                // because true is returned.
                if (i > -1) {
                    BuildingBookingBean.ListBean model = bookingAdapter.getData().get(i);
                    AccountBookActivity.startActivity(ProjectBookDetailActivity.this, JsonConverter.toJsonString(model), Boolean.TRUE);

                }
                return true;
            }
        });
        bookingAdapter.setOnChildPhotoClickListener(new ExpenseDetailAdapter.OnChildPhotoClickListener() {
            @Override
            public void onClick(int i, int j, View view) {
                // i is the entry's index in the adapter data and j is the tapped photo's index
                // within that entry's pictures.
                BuildingBookingBean.ListBean bean = bookingAdapter.getData().get(i);
                PhotoPageActivity.startActivity(ProjectBookDetailActivity.this, bean.getPic(), j, engineerId, 2, false);
            }
        });
        bookingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BuildingBookingBean.ListBean model = (BuildingBookingBean.ListBean) adapter.getData().get(position);
                AccountBookActivity.startActivity(ProjectBookDetailActivity.this, JsonConverter.toJsonString(model), Boolean.TRUE);
            }
        });
        // The first load starts 500 ms after setup, from the top, so it replaces the empty list
        // set above.
        swipeContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchRecordData(SwipyRefreshLayoutDirection.TOP);
            }
        }, 500);

    }


    /**
     * The projectId extra set here is what initView reads as engineerId.
     */
    public static void startActivity(Context context, String projectId) {
        Intent intent = new Intent(context, ProjectBookDetailActivity.class);
        intent.putExtra("projectId", projectId);
        context.startActivity(intent);
    }


    //添加结果监听器
    @Subscribe
    public void onAddBookSuccess(OnAddBookEvent event) {
        // A newly added entry appears after page 1 is reloaded.
        fetchRecordData(SwipyRefreshLayoutDirection.TOP);
    }

    /**
     * 记账编辑更新成功
     */
    @Subscribe
    public void onUpdateBookSuccess(OnUpdateBookEvent event) {
        // An edited entry is shown with its new values after the list is reloaded from page 1.
        fetchRecordData(SwipyRefreshLayoutDirection.TOP);

    }

    @Subscribe
    public void onDeleteBookSuccess(OnDelBookEvent event) {
        // Replaces the list with page 1, so the local remove in deleteProjectBooking is followed
        // by a fresh copy from the server.
        fetchRecordData(SwipyRefreshLayoutDirection.TOP);
    }

    @Override
    public String getPageId() {
        // Fixed page identifier handed to the base activity.
        return "page_site_revenueAndExpenditure";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(R.color.color_theme_white, R.color.color_black);
        setContentView(R.layout.activity_project_book_detail);
        // Registered before initView starts any load; it is paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this result code triggers a reload from page 1; any other result leaves the list as
        // it is.
        if (resultCode == 132) {
            fetchRecordData(SwipyRefreshLayoutDirection.TOP);
        }
    }
}
