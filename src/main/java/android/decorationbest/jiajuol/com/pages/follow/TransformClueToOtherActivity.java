/*
 * Shows a pull-to-refresh, paged list of employees fetched through ApiClient.getEmployeeList. Once
 * the user confirms a choice in a dialog, it sends the clue id from the launching Intent to
 * ApiClient.transformClue along with the chosen employee's id. onCreate reads the extras and
 * builds the shared list RequestParams. initView then wires the header, refresh layout, adapter
 * and click handling, and schedules the first load 500 ms later. fetchData and restorePreviousPage
 * share the "page" entry of params: a top refresh resets it to 1, other directions advance it, and
 * a failed load steps it back.
 */
package android.decorationbest.jiajuol.com.pages.follow;

import android.app.Activity;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.callback.OnTransformSuccessEvent;
import android.decorationbest.jiajuol.com.b.ApiClient;
import android.decorationbest.jiajuol.com.bean.BaseListResponseData;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.EmployeerBean;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.adapter.ClueReceiveEmployeeAdapter;
import android.decorationbest.jiajuol.com.pages.admin.AdminDashBoardActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.AlertDialogUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

/**
 * Lists employees who can receive a clue. After the user confirms, the clue in fromClueId is
 * transferred to the chosen employee. On success the screen returns RESULT_OK, posts
 * OnTransformSuccessEvent and finishes.
 */
public class TransformClueToOtherActivity extends AppBaseActivity {


    private HeadView mHeadView;
    private SwipyRefreshLayout swipyContainer;
    private RecyclerView rvEmployeeReceive;
    /**
     * Shared list-request parameters; the "page" entry is the pagination cursor that fetchData and
     * restorePreviousPage read and rewrite, so initParams must create it before any fetch runs.
     */
    private RequestParams params;
    private ClueReceiveEmployeeAdapter employeeAdapter;
    private EmptyView emptyView;
    /**
     * Both are read from the launching Intent and stay null if there is none; fromClueId is sent
     * as transform_id, and fromClueName fills the confirmation dialog text.
     */
    private String fromClueId, fromClueName;

    /**
     * Starts this screen with request code 277, so the caller's onActivityResult must match that
     * code to see the RESULT_OK set after a transfer; the extra keys used here must match the ones
     * initParams reads.
     */
    public static void startActivityForResult(Activity activity, String clue_from_id, String employeeName) {
        Intent intent = new Intent(activity, TransformClueToOtherActivity.class);
        intent.putExtra("clue_from_id", clue_from_id);
        intent.putExtra("clue_from_name", employeeName);
        activity.startActivityForResult(intent, 277);
    }

    @Override
    public String getPageId() {
        return "page_clue_transfer";
    }


    private void initParams() {
        // 获取参数，并进行初始化
        Intent intent = getIntent();
        if (null != intent) {
            fromClueId = intent.getStringExtra("clue_from_id");
            fromClueName = intent.getStringExtra("clue_from_name");
        }

        // page starts at "1" and is overwritten on every fetch; page_size is sent as "0" and type
        // as "crm" on every list request.
        params = new RequestParams();
        params.put("page", "1");
        params.put("page_size", "0");
        params.put("type", "crm");


    }

    private void initHead() {
        JLog.v(TAG, "initHead");
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(R.color.color_theme_white);
        mHeadView.setTitle(getResources().getString(R.string.txt_move_clue));
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
        /** 设置左上角头部图片 */
        mHeadView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                TransformClueToOtherActivity.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(R.color.color_theme_white);
        setContentView(R.layout.activity_transform_clue_to_other);
        // initParams must run before initView, because initView schedules fetchData, which reads
        // and writes params.
        initParams();
        initView();
    }

    protected void initView() {
        initHead();
        swipyContainer = (SwipyRefreshLayout) findViewById(R.id.swipy_container);
        swipyContainer.setColorSchemeResources(R.color.color_theme,
                R.color.gray_mine_rank_index_tip);
        // Every refresh direction goes to fetchData, which uses the direction to tell a top
        // refresh from a load-more.
        swipyContainer.setOnRefreshListener(new SwipyRefreshLayout.a() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                fetchData(direction);
            }
        });
        rvEmployeeReceive = (RecyclerView) findViewById(R.id.rv_employee_will_receive);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        rvEmployeeReceive.setLayoutManager(layoutManager);
        employeeAdapter = new ClueReceiveEmployeeAdapter();
        rvEmployeeReceive.setAdapter(employeeAdapter);
        employeeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, final View view, final int position) {
                // Only taps on the row container open the dialog; position indexes the adapter's
                // current data, and the confirm handler reads the same index again to get the
                // employee id.
                if (view.getId() == R.id.cl_employeer_container) {
                    String title = String.format(getString(R.string.text_move_clue), fromClueName, employeeAdapter.getData().get(position).getNickname());
                    new AlertDialogUtil.AlertDialogBuilder()
                            .setContent(title)
                            .setLeftBtnStr(
                                    "取消")
                            .setRightBtnStr(
                                    "确定")
                            .showAlertDialog(
                                    TransformClueToOtherActivity.this,
                                    new AlertDialogUtil.OnClickListener() {

                                        @Override
                                        public void onLeftButtonClickListener() {
                                        }

                                        @Override
                                        public void onRightButtonClickListener() {
                                            ProgressDialogUtil.showLoadingDialog(TransformClueToOtherActivity.this, R.string.clue_transforming);

                                            // A new local RequestParams keeps the list's shared
                                            // paging params untouched; the reply goes to
                                            // transformOberver, which dismisses this loading
                                            // dialog in onCompleted or onError.
                                            RequestParams params = new RequestParams();
                                            params.put("userid", employeeAdapter.getData().get(position).getId());
                                            params.put("transform_id", fromClueId);
                                            ApiClient.getInstance(getApplicationContext()).transformClue(params, transformOberver);
                                        }

                                    }
                            );
                }
            }
        });

        // The empty view starts blank; fetchData fills it when a load fails or returns an empty
        // list.
        emptyView = new EmptyView(getApplicationContext());
        employeeAdapter.setEmptyView(emptyView);
        // The first load is deferred by 500 ms on the refresh layout's queue and asks for a top
        // refresh, so the page resets to 1.
        swipyContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchData(SwipyRefreshLayoutDirection.TOP);
            }
        }, 500);
    }

    /**
     * Shared by every confirm click. The response description is toasted for every code. "1000"
     * sets RESULT_OK, posts the event with the transferred clue id and closes the screen. "1005"
     * opens AdminDashBoardActivity and leaves this screen open, and any other code only shows the
     * toast.
     */
    private Observer<BaseResponse> transformOberver = new Observer<BaseResponse>() {
        @Override
        public void onCompleted() {
            ProgressDialogUtil.dismissLoadingDialog();
        }

        @Override
        public void onError(Throwable e) {
            ProgressDialogUtil.dismissLoadingDialog();
            ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
        }

        @Override
        public void onNext(BaseResponse response) {
            ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
            if ("1000".equals(response.getCode())) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                EventBus.getDefault().post(new OnTransformSuccessEvent(fromClueId));
                TransformClueToOtherActivity.this.finish();
            } else if ("1005".equals(response.getCode())) {
                AdminDashBoardActivity.startActivity(TransformClueToOtherActivity.this);
            }
        }
    };

    /**
     * Loads one page of employees. A top refresh sets page to 1 and replaces the list; any other
     * direction increments the page, so "1" becomes "2", and appends the results. requestedPage
     * records the page sent, so a failure can undo the increment only while params still holds
     * that same page.
     */
    private void fetchData(final SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.TOP) { // 下拉加载数据
            if (!swipyContainer.a()) {
                swipyContainer.setRefreshing(true);
            }
            params.put("page", "1");
        } else { // 上拉更多
            int currentPage = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(currentPage + 1));
        }
        final String requestedPage = params.get("page");

        ApiClient.getInstance(getApplicationContext()).getEmployeeList(params, new Observer<BaseResponse<BaseListResponseData<EmployeerBean>>>() {
                    @Override
                    public void onCompleted() {
                        swipyContainer.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        swipyContainer.setRefreshing(false);
                        // On a network failure the refresh indicator stops, a load-more page is
                        // rolled back, and the empty view switches to the network-error image and
                        // message.
                        restorePreviousPage(direction, requestedPage);

                        emptyView.setEmptyViewImageResource(R.mipmap.icon_net_error_view);
                        emptyView.setEmptyViewSubTitle("您的网络不太流畅\n请检查您的设备是否联网");
                        ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                    }

                    @Override
                    public void onNext(BaseResponse<BaseListResponseData<EmployeerBean>> responseData) {
                        // Any code other than "1000" rolls back a load-more increment before the
                        // branch for that code runs.
                        if (!"1000".equals(responseData.getCode())) {
                            restorePreviousPage(direction, requestedPage);
                        }
                        if ("1000".equals(responseData.getCode())) {
                            int total = responseData.getData().getTotal();

                            if (direction == SwipyRefreshLayoutDirection.TOP) {
                                employeeAdapter.setNewData(responseData.getData().getList());
                                rvEmployeeReceive.a(0);
                            } else {
                                employeeAdapter.addData(responseData.getData().getList());
                                employeeAdapter.loadMoreComplete();
                            }
                            // When the loaded count equals the server total, only pulling from the
                            // top is allowed. Otherwise both directions are enabled, so a bottom
                            // pull requests the next page. For example, total 25 with 20 items
                            // loaded enables BOTH, while 25 of 25 leaves TOP only.
                            if (employeeAdapter.getData().size() == total) {
                                swipyContainer.setDirection(SwipyRefreshLayoutDirection.TOP);
                            } else {
                                swipyContainer.setDirection(SwipyRefreshLayoutDirection.BOTH);
                            }
                            // A "1000" reply that leaves the list empty switches the empty view to
                            // the no-employees image and text.
                            if (employeeAdapter.getData().size() == 0) {
                                emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                                emptyView.setEmptyViewSubTitle("当前暂无可选员工~\n请在帐号管理模块添加新员工。");
                            }
                        } else if ("1004".equals(responseData.getCode())) {
                            ToastView.showAutoDismiss(getApplicationContext(), responseData.getDescription());
                            LoginActivity.startActivityForceExit(TransformClueToOtherActivity.this);
                        } else if ("1005".equals(responseData.getCode())) {
                            ToastView.showAutoDismiss(getApplicationContext(), responseData.getDescription());
                            AdminDashBoardActivity.startActivity(TransformClueToOtherActivity.this);
                        } else {
                            // For other codes the server description goes into the empty view only
                            // when the list has no items, so rows already shown stay as they are.
                            if (employeeAdapter.getData().size() == 0) {
                                emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                                emptyView.setEmptyViewSubTitle(responseData.getDescription());
                            }
                        }
                    }
                }
        );
    }

    /**
     * Steps the page back by one after a failed load-more, so a requested "3" becomes "2". Top
     * refreshes are left alone, since they always send page 1. Nothing changes if params no longer
     * holds requestedPage, for instance after a newer request has moved it on.
     */
    private void restorePreviousPage(SwipyRefreshLayoutDirection direction, String requestedPage) {
        if (direction != SwipyRefreshLayoutDirection.TOP && requestedPage.equals(params.get("page"))) {
            params.put("page", String.valueOf(Integer.parseInt(requestedPage) - 1));
        }
    }
}
