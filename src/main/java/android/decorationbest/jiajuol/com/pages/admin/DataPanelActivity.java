/*
 * Shows a company dashboard made of two grids of statistics plus the company logo and short name.
 * onCreate builds the views, binding each grid adapter to a list field, and schedules the first
 * statistics request 500 ms later; pulling the refresh layout sends the same request again. The
 * response callback dispatches on the result code. On success, fullview refills both lists in
 * place, notifies their adapters, and then reads the logo and name from locally stored company
 * info. onResume and onPause bracket the page for analytics under its page id.
 */
package android.decorationbest.jiajuol.com.pages.admin;

import android.content.Context;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.CompanyInfo;
import android.decorationbest.jiajuol.com.bean.CompanyStatistics;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.adapter.DataPanelAdapter;
import android.decorationbest.jiajuol.com.pages.adapter.DataPanelBuidingAdapter;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.utils.CompanyStore;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.NoScrollGridView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class DataPanelActivity extends AppBaseActivity {

    /**
     * Both adapters are built over the list fields below, so new data must be copied into those
     * same list objects and never assigned as new lists, or the grids keep showing the old ones.
     */
    DataPanelAdapter dataPanelAdapter;
    DataPanelBuidingAdapter buidingAdapter;
    private NoScrollGridView gridSrm;
    private NoScrollGridView gridBuidingSite;
    List<CompanyStatistics.CrmBean> itemListBeans = new ArrayList<>();
    private ImageView ivHeadImg;
    private TextView tvCompanyName;
    List<CompanyStatistics.BuidingSite> buidingSites = new ArrayList<>();

    private SwipyRefreshLayout mSwipeRefreshLayout;
    private HeadView headView;

    /**
     * Starts the screen with no extras; everything it shows comes from the statistics request and
     * the stored company info.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, DataPanelActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(R.color.color_theme_white, R.color.color_black);
        setContentView(R.layout.activity_data_panel);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyzeAgent.getInstance().onPageStart();
    }

    /**
     * Closes the analytics page opened in onResume, reporting it under getPageId with an empty
     * event map.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AnalyEventMap map = new AnalyEventMap();
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), map);
    }

    @Override
    public String getPageId() {
        return "page_data_panel";
    }

    private void initHead() {
        JLog.v(TAG, "initHead");
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_white);
        headView.setTitleColor(R.color.color_text_deep);
        headView.setTitle("数据看板");
        headView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Wires the head, the pull-to-refresh layout and both grids, then defers the first fetch. The
     * adapters must exist before any response arrives, since fullview notifies them.
     */
    private void initView() {
        initHead();
        mSwipeRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.mine_swipe_refresh_view);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.gray_mine_rank_index_tip);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                fetchCompanyStatistics();
            }
        });
        headView = (HeadView) findViewById(R.id.head_view);
        ivHeadImg = (ImageView) findViewById(R.id.iv_head_img);
        tvCompanyName = (TextView) findViewById(R.id.tv_company_name);
        gridSrm = (NoScrollGridView) findViewById(R.id.grid_srm);
        gridBuidingSite = (NoScrollGridView) findViewById(R.id.grid_buiding_site);

        dataPanelAdapter = new DataPanelAdapter(this, itemListBeans);
        gridSrm.setAdapter(dataPanelAdapter);

        buidingAdapter = new DataPanelBuidingAdapter(this, buidingSites);
        gridBuidingSite.setAdapter(buidingAdapter);

        // The first load is posted through the refresh layout with a 500 ms delay, so it runs
        // later on the main thread rather than inside onCreate; fetchCompanyStatistics turns the
        // spinner on itself.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchCompanyStatistics();
            }
        }, 500);
    }

    /**
     * Turns the refresh spinner on and sends a request with empty parameters. The spinner is
     * turned off in onCompleted or in onError, whichever ends the stream.
     */
    private void fetchCompanyStatistics() {
        mSwipeRefreshLayout.setRefreshing(true);
        RequestParams params = new RequestParams();

        DecorationApiManager.getInstance(getApplicationContext()).fetchCompanyStatistics(params, new Observer<BaseResponse<CompanyStatistics>>() {
            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onNext(BaseResponse<CompanyStatistics> companyStatisticsBaseResponse) {
                // Only a success code with non-null data updates the screen; a success with null
                // data leaves the grids as they were. A relogin code toasts and forces the login
                // screen, a no-permission code toasts and goes home, and any other code just
                // toasts the server description.
                if (Constants.RESPONSE_OK.equals(companyStatisticsBaseResponse.getCode())) {
                    if (companyStatisticsBaseResponse.getData() != null) {
                        fullview(companyStatisticsBaseResponse.getData());
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(companyStatisticsBaseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), companyStatisticsBaseResponse.getDescription());
                    LoginActivity.startActivityForceExit(DataPanelActivity.this);

                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(companyStatisticsBaseResponse.getCode())) {
                    ToastRedirect.showToastAndGoHome(DataPanelActivity.this, companyStatisticsBaseResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), companyStatisticsBaseResponse.getDescription());
                }
            }
        });
    }

    /**
     * Replaces the contents of both backing lists by clearing, adding all and then notifying, so
     * each grid shows exactly the latest response. If getCrm or getEngineer returns null,
     * ArrayList.addAll throws a NullPointerException.
     */
    private void fullview(CompanyStatistics companyStatistics) {
        itemListBeans.clear();
        itemListBeans.addAll(companyStatistics.getCrm());
        dataPanelAdapter.notifyDataSetChanged();

        buidingSites.clear();
        buidingSites.addAll(companyStatistics.getEngineer());
        buidingAdapter.notifyDataSetChanged();

        // TextUtils.isEmpty treats null and an empty string alike, so a missing logo falls through
        // to the bundled resource URI built from the package name.
        CompanyInfo companyInfo = CompanyStore.getCompanyInfo(this);
        if (!TextUtils.isEmpty(companyInfo.getLogo())) {
            ivHeadImg.setImageURI(Uri.parse(companyInfo.getLogo()));
        } else {
            // Fall back to the bundled default head image resource
            Uri uri = Uri.parse("res://" + getPackageName() + "/2130903129");
            ivHeadImg.setImageURI(uri);
        }
        // The name is only written when non-empty; otherwise the text view keeps whatever it
        // already shows.
        if (!TextUtils.isEmpty(companyInfo.getShort_name())) {
            tvCompanyName.setText("" + companyInfo.getShort_name());
        }
    }

}
