/*
 * Shows one category slice from the account-book pie chart. The intent extras become both the
 * request filters and a JSON-encoded PieChartBean.ListBean for the header, and the server's
 * per-category records fill a list. onCreate runs initParams, then initView, then
 * getPieChartDataDetail: the header reads the fields initParams fills, and the request callback
 * writes into the adapter initView creates. Page start and end are reported to AnalyzeAgent from
 * onResume and onPause.
 */
package android.decorationbest.jiajuol.com.pages.accountbook;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseListResponseData;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.CapitalTypeDetailBean;
import android.decorationbest.jiajuol.com.bean.PieChartBean;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.adapter.PieChartDetailAdapter;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.ImageLoaderHelper;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.StatusColors;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;

import rx.Observer;

public class PieChartDetailActivity extends AppBaseActivity {

    /**
     * Header data decoded from the "data" extra. It stays null when there are no extras, and then
     * initView skips the whole header block.
     */
    PieChartBean.ListBean itemData;
    /**
     * Request filters, filled by initParams and sent by getPieChartDataDetail.
     */
    RequestParams params = new RequestParams();
    private HeadView headView;
    private AnalyEventMap eventData = new AnalyEventMap();
    private RecyclerView accountBookRecycler;
    private PieChartDetailAdapter accountAdapter;
    /**
     * Type code from the extras. "2" shows the amount as negative and "1" as positive; any other
     * value leaves the amount text unset.
     */
    private String type;
    /**
     * Palette index for the icon background, used only when the item reports isMoreThan5.
     */
    private int pos;

    private void initHead() {
        JLog.v(TAG, "initHead");
        headView = findViewById(R.id.head_view);
        headView.setTitleColor(R.color.color_text_deep);
        headView.setTitle("类别详情");
        headView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Copies each filter extra into params with an empty-string default, so a missing key is sent
     * as "" rather than left out. Paging is set after the null check, so it always applies: page 1
     * with 24 rows. Only that first page is ever requested.
     */
    private void initParams() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            params.put("flag", bundle.getString("flag", ""));
            params.put("type", bundle.getString("type", ""));
            params.put("expend_type", bundle.getString("expend_type", ""));
            params.put("start_date", bundle.getString("start_date", ""));
            params.put("end_date", bundle.getString("end_date", ""));
            params.put("engineer_id", bundle.getString("engineer_id", ""));
            type = bundle.getString("type", "");
            // getInt returns 0 when "pos" is absent.
            pos = bundle.getInt("pos");
            itemData = JsonConverter.parseObjectFromJsonString(bundle.getString("data", ""), PieChartBean.ListBean.class);
        }
        params.put("page", "1");
        params.put("page_size", "24");

    }

    private void initView() {
        initHead();
        accountBookRecycler = findViewById(R.id.account_book_recycler);
        accountBookRecycler.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        accountBookRecycler.setLayoutManager(linearLayoutManager);
        accountAdapter = new PieChartDetailAdapter();
        accountBookRecycler.setAdapter(accountAdapter);
        accountAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });

        ImageView imgIcon = findViewById(R.id.iv_icon);
        TextView tvName = findViewById(R.id.tv_expend_name);
        TextView tvMoney = findViewById(R.id.tv_money);

        // type is assigned in the same branch as itemData, so inside this block it is never null
        // and the equals calls cannot fail on it.
        if (itemData != null) {
            ImageLoaderHelper iconDisplayer = new ImageLoaderHelper(-1, 0);
            iconDisplayer.display(itemData.getCover(), imgIcon);
            // Icon background uses palette slot pos when isMoreThan5 is true, otherwise the fixed
            // slot 7. For example, pos 2 with isMoreThan5 true gives getPaletteColor(2).
            imgIcon.setBackground(this.getTypeDrawable(itemData.isMoreThan5() ? pos : 7));
            tvName.setText(itemData.getExpend_type_name());
            // The money string is prefixed, not parsed: "1,200.00" with type "2" shows "-1,200.00"
            // in #F16B2F.
            if (type.equals("2")) {
                tvMoney.setText("-" + itemData.getMoney());
                tvMoney.setTextColor(Color.parseColor("#F16B2F"));
            } else if (type.equals("1")) {
                tvMoney.setText("+" + itemData.getMoney());
                tvMoney.setTextColor(Color.parseColor("#3FA54E"));
            }
            accountAdapter.setType(type);
        }
    }

    @Override
    public String getPageId() {
        return "page_revenueAndExpenditure_statistics_category_list";
    }


    /**
     * Shows a loading dialog, then requests the category's records. onCompleted dismisses the
     * dialog after success and onError after failure. In onNext, only RESPONSE_OK replaces the
     * list contents. A relogin code shows a toast and forces the login screen, and a no-permission
     * code only shows a toast. Any other code leaves the list as it was.
     */
    public void getPieChartDataDetail() {
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        DecorationApiManager.getInstance(getApplicationContext())
                .fetchCapitalTypeDetails(params, new Observer<BaseResponse<BaseListResponseData<CapitalTypeDetailBean>>>() {
                    @Override
                    public void onCompleted() {
                        ProgressDialogUtil.dismissLoadingDialog();

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                        ProgressDialogUtil.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(BaseResponse<BaseListResponseData<CapitalTypeDetailBean>> baseResponse) {
                        if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                            accountAdapter.setNewData(baseResponse.getData().getList());
                        } else if (baseResponse.getCode().equals(Constants.RESPONSE_RELOGIN)) {
                            ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                            LoginActivity.startActivityForceExit(PieChartDetailActivity.this);
                        } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                            ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                        }
                    }
                });
    }

    /**
     * Builds a filled background in the palette color at index pos. A corner radius of 500 rounds
     * the shape fully unless the view is very large.
     */
    public GradientDrawable getTypeDrawable(int pos) {
        int color = StatusColors.getPaletteColor(pos);
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(color);
        gd.setCornerRadius(500);
        return gd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(R.color.color_theme_white, R.color.color_black);
        setContentView(R.layout.activity_pie_chart_detail);


        initParams();
        initView();
        getPieChartDataDetail();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics page under getPageId, paired with onPageStart in onResume.
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyzeAgent.getInstance().onPageStart();
    }
}
