/*
 * Shows the detail screen for one order. It is opened through startActivity, which passes the
 * order id as the "order_id" extra. onCreate reads that id, sets up the header's title and back
 * button, and binds the refresh layout and detail views. Pulling the layout calls fetchData, which
 * requests fetchOrderInfo for the id and passes an OK response to initViewWithData. fetchData runs
 * only from that pull, and non-OK codes lead to a forced login, a toast-and-go-home redirect, or a
 * plain toast.
 */
package android.decorationbest.jiajuol.com.pages.building.order;

import android.content.Context;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.OrderInfoBean;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.pages.views.SectionView;
import android.decorationbest.jiajuol.com.pages.views.wj.WJLabel;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import rx.Observer;

public class OrderDetailActivity extends AppBaseActivity {

    private HeadView headView;

    /**
     * Order id read from the intent extras and sent as "id" in each fetch. It stays null when the
     * activity starts with no extras.
     */
    private String order_id;

    private SwipyRefreshLayout swipyContainer;

    @Override
    public String getPageId() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);

        // Reads the id before views and listeners exist, so any refresh pull already has order_id
        // set.
        initParam();

        initHead();
        findViews();
    }

    private void findViews() {
        swipyContainer = (SwipyRefreshLayout) findViewById(R.id.swipe_container);
        swipyContainer.setColorSchemeResources(R.color.color_theme, R.color.gray_mine_rank_index_tip);
        // The pull direction is ignored, so a pull from either end reloads the same order.
        swipyContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection swipyRefreshLayoutDirection) {
                fetchData();
            }
        });

        headView = (HeadView) findViewById(R.id.head_view);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvSupplierName = (TextView) findViewById(R.id.tv_supplier_name);
        tvSupplierLinkMan = (TextView) findViewById(R.id.tv_supplier_link_man);
        llCallPhone = (LinearLayout) findViewById(R.id.ll_call_phone);
        rlvGoods = (RecyclerView) findViewById(R.id.rlv_goods);
        rlvGoodsSignFor = (RecyclerView) findViewById(R.id.rlv_goods_sign_for);
        sectionView = (SectionView) findViewById(R.id.section_view);
        wjLabelType = (WJLabel) findViewById(R.id.wj_label_type);
        tvBookingMan = (TextView) findViewById(R.id.tv_booking_man);
        tvBookingDate = (TextView) findViewById(R.id.tv_booking_date);
        tvSendDate = (TextView) findViewById(R.id.tv_send_date);
    }

    private TextView tvTitle;
    private TextView tvDate;
    private TextView tvSupplierName;
    private TextView tvSupplierLinkMan;
    private LinearLayout llCallPhone;
    private RecyclerView rlvGoods;
    private RecyclerView rlvGoodsSignFor;
    private SectionView sectionView;
    private WJLabel wjLabelType;
    private TextView tvBookingMan;
    private TextView tvBookingDate;
    private TextView tvSendDate;

    private void fetchData() {
        // A pull has already turned the spinner on, so it is only forced on when fetchData starts
        // some other way.
        if (!swipyContainer.isRefreshing()) {
            swipyContainer.setRefreshing(true);
        }

        // Params are rebuilt on each call and carry only the order id.
        RequestParams params = new RequestParams();
        params.put("id", order_id);

        DecorationApiManager.getInstance(getApplicationContext()).fetchOrderInfo(params, new Observer<BaseResponse<OrderInfoBean>>() {
            @Override
            public void onCompleted() {
                swipyContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                swipyContainer.setRefreshing(false);

                // On a network error only a toast appears, and any data already shown stays as it
                // was.
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse<OrderInfoBean> response) {
                if (Constants.RESPONSE_OK.equals(response.getCode())) {
                    initViewWithData(response.getData());
                } else {
                    if (Constants.RESPONSE_RELOGIN.equals(response.getCode())) {
                        // After the forced exit to login, control falls through, so the
                        // description toast below is shown too.
                        LoginActivity.startActivityForceExit(OrderDetailActivity.this);
                    } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(response.getCode())) {
                        ToastRedirect.showToastAndGoHome(OrderDetailActivity.this, response.getDescription());
                        // Returns early so the redirect's own toast is the only one shown.
                        return;
                    }

                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                }
            }
        });
    }

    private void initViewWithData(OrderInfoBean data) {

    }

    /**
     * Sets the header title and colour. The back button closes this activity.
     */
    private void initHead() {
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitleColor(R.color.color_text_deep);

        headView.setTitle("订单详情");
        headView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Reads the id passed by startActivity. Without an extras bundle the field keeps its null
     * default.
     */
    private void initParam() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            order_id = b.getString("order_id");
        }
    }

    /**
     * Puts the id under "order_id", the key initParam reads back.
     */
    public static void startActivity(Context context, String orderId) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("order_id", orderId);
        context.startActivity(intent);
    }
}
