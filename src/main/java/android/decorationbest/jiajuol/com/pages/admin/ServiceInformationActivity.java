/*
 * Shows a merchant's service management screen, built from two independent network requests: one
 * fills the company header, web-shop prompt and entrance grid, the other fills the invitation/clue
 * panels, city coverage, score arc and ranking grid. Both requests start together after a short
 * delay on first open and again on every swipe-to-refresh. They share the refresh spinner and the
 * empty/error view, so a failure in either one hides the whole content area. The grids are backed
 * by list fields owned by this activity, which are refilled in place before each adapter is
 * notified.
 */
package android.decorationbest.jiajuol.com.pages.admin;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.CompanyData;
import android.decorationbest.jiajuol.com.bean.ServiceData;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.WebViewActivity;
import android.decorationbest.jiajuol.com.pages.adapter.IndexRankingAdapter;
import android.decorationbest.jiajuol.com.pages.adapter.ServiceEntranceAdpter;
import android.decorationbest.jiajuol.com.pages.adapter.ServiceInformationAdapter;
import android.decorationbest.jiajuol.com.pages.main.AccurateAdvertiseActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.pages.views.ArcProgressBar;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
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

import rx.Subscriber;

public class ServiceInformationActivity extends AppBaseActivity implements View.OnClickListener {

    private HeadView headView;
    private SwipyRefreshLayout mSwipeRefreshLayout;
    private LinearLayout llServiceRootView;

    //商家信息
    private ServiceEntranceAdpter serviceEntranceAdpter;
    /**
     * Web-shop address from the last successful company response; it stays null until then, and
     * both shop click targets do nothing while it is null or empty.
     */
    private String h5_url;
    private View rlServiceCompanyPany;
    private SimpleDraweeView ivHeadImg;
    private TextView tvCompanyName;
    private NoScrollGridView gvServiceEntrance;
    private View rlServicePrompt;
    private View vEntranceGvTop, vEntranceGvBottom;
    //邀约信息
    private TextView tvInvitationDate;
    private NoScrollGridView gridService;
    private ServiceInformationAdapter adapter;
    /**
     * The same list instance is handed to ServiceInformationAdapter in initView, so it must only
     * be cleared and refilled, never reassigned, or the grid would keep showing the old list.
     */
    private List<ServiceData.ClueNumListBean> clueNumList = new ArrayList<>();
    private List<CompanyData.MenuListBean> companyList = new ArrayList<>();
    /**
     * Flipped by each tap on the city arrow; when true the city text is forced onto one line,
     * otherwise it may wrap.
     */
    private boolean isExpand;
    private TextView tvCity;
    private View rlServiceInvitationPanel, rlServiceCityAreaPanel, llServiceGoOpen;
    private RelativeLayout rlUnauthorized;
    //积分指数
    private ArcProgressBar mArcProgressBar;
    private NoScrollGridView gridIndex;
    private IndexRankingAdapter indexRankingAdapter;
    private RelativeLayout rlServiceRankingPanel;
    private RelativeLayout rlServiceScorePanel;
    /**
     * Replaced by the score_info list of each service response and passed to the score explanation
     * page; before the first response it is the empty list created here.
     */
    private List<ServiceData.ScoreInfoBean> infoListBean = new ArrayList<>();
    private List<ServiceData.RankDataListBean> itemListBeans = new ArrayList<>();
    private TextView tvScore;
    private TextView tvScoreRank;
    private ImageView imgTip;
    private TextView tvSecond;
    private View layoutEmptyView;
    private ImageView ivServiceCityArrow;
    private TextView tv_ranking_info;

    /**
     * Starts this screen with no extras, since everything it shows comes from its own requests.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ServiceInformationActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(R.color.color_theme_white, R.color.color_black);
        setContentView(R.layout.activity_service_information);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, which reports the time under the id from getPageId.
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyEventMap map = new AnalyEventMap();
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), map);
    }

    @Override
    public String getPageId() {
        // Page id sent with the page-end analytics event.
        return "page_service_manage";
    }

    private void initHead() {
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitleColor(R.color.color_text_deep);
        headView.setTitle("服务管理");
        headView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        initHead();
        mSwipeRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.mine_swipe_refresh_view);
        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.color_theme,
                R.color.gray_mine_rank_index_tip);
        // Both requests fire on any pull direction; each sets the spinner on, and whichever
        // finishes first turns it off.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                fetchData();
                fetchCompanyInfo();
            }
        });
        //商家信息
        findViewById(R.id.rl_service_prompt).setOnClickListener(this);
        findViewById(R.id.iv_service_prompt_close).setOnClickListener(this);
        rlServicePrompt = findViewById(R.id.rl_service_prompt);
        // Starts hidden; fullCompanyView shows it only when the server's is_show flag is 0.
        rlServicePrompt.setVisibility(View.GONE);

        rlServiceCompanyPany = findViewById(R.id.rl_service_company_pany);
        ivHeadImg = (SimpleDraweeView) findViewById(R.id.iv_head_img);
        findViewById(R.id.iv_service_visibility).setOnClickListener(this);
        tvCompanyName = (TextView) findViewById(R.id.tv_company_name);
        rlServiceCompanyPany.setVisibility(View.GONE);
        vEntranceGvTop = findViewById(R.id.v_entrance_gv_top);
        gvServiceEntrance = (NoScrollGridView) findViewById(R.id.gv_service_entrance);
        vEntranceGvBottom = findViewById(R.id.v_entrance_gv_bottom);
        // The adapter reads companyList directly, so fullCompanyView refills that list instead of
        // creating a new adapter.
        serviceEntranceAdpter = new ServiceEntranceAdpter(this, companyList);
        gvServiceEntrance.setAdapter(serviceEntranceAdpter);
        vEntranceGvTop.setVisibility(View.GONE);
        gvServiceEntrance.setVisibility(View.GONE);
        vEntranceGvBottom.setVisibility(View.GONE);
        //邀约信息
        rlServiceInvitationPanel = findViewById(R.id.rl_service_invitation_panel);
        tvInvitationDate = (TextView) findViewById(R.id.tv_invitation_date);
        gridService = (NoScrollGridView) findViewById(R.id.grid_service);
        adapter = new ServiceInformationAdapter(this, clueNumList);
        gridService.setAdapter(adapter);
        rlServiceCityAreaPanel = findViewById(R.id.rl_service_city_area_panel);
        tvCity = (TextView) findViewById(R.id.tv_city);
        ivServiceCityArrow = (ImageView) findViewById(R.id.iv_service_city_arrow);
        ivServiceCityArrow.setOnClickListener(this);
        rlServiceInvitationPanel.setVisibility(View.GONE);
        rlServiceCityAreaPanel.setVisibility(View.GONE);
        gridService.setVisibility(View.GONE);
        //未开通
        rlUnauthorized = (RelativeLayout) findViewById(R.id.rl_unauthorized);
        rlUnauthorized.setVisibility(View.GONE);
        llServiceGoOpen = findViewById(R.id.ll_service_go_open);
        //指数积分
        rlServiceRankingPanel = (RelativeLayout) findViewById(R.id.rl_service_ranking_panel);
        tv_ranking_info = (TextView) findViewById(R.id.tv_ranking_info);
        rlServiceRankingPanel.setOnClickListener(this);
        rlServiceScorePanel = (RelativeLayout) findViewById(R.id.rl_service_score_panel);
        mArcProgressBar = (ArcProgressBar) findViewById(R.id.arcProgressBar);
        tvScore = (TextView) findViewById(R.id.tv_score);
        tvScoreRank = (TextView) findViewById(R.id.tv_score_rank);
        rlServiceRankingPanel.setVisibility(View.GONE);
        rlServiceScorePanel.setVisibility(View.GONE);
        gridIndex = (NoScrollGridView) findViewById(R.id.grid_index);
        indexRankingAdapter = new IndexRankingAdapter(this, itemListBeans);
        gridIndex.setAdapter(indexRankingAdapter);
        gridIndex.setVisibility(View.GONE);
        //没有网络
        layoutEmptyView = findViewById(R.id.layout_empty_view);
        tvSecond = (TextView) layoutEmptyView.findViewById(R.id.tv_second_title);
        imgTip = (ImageView) layoutEmptyView.findViewById(R.id.img_tip);
        llServiceRootView = (LinearLayout) findViewById(R.id.ll_service_root_view);

        // Decides whether the city text is cut off: the arrow is shown only when the last laid-out
        // line has ellipsized characters.
        tvCity.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @TargetApi(16)
            public void onGlobalLayout() {
                Layout layout = tvCity.getLayout();
                if (layout != null) {
                    int lines = layout.getLineCount();
                    if (lines > 0) {
                        /**
                         * ellipsisCount还可以当做是否是多行的判断
                         */
                        int ellipsisCount = layout.getEllipsisCount(lines - 1);
                        ivServiceCityArrow.setVisibility((ellipsisCount > 0) ? View.VISIBLE : View.GONE);
                        // Removed once a layout with at least one line is measured, so the check
                        // runs once; removeOnGlobalLayoutListener needs API 16, hence the
                        // TargetApi annotation.
                        tvCity.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });
        // Posted on the refresh layout, so the first load runs on the main thread at least 500 ms
        // after the views are set up.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchData();
                fetchCompanyInfo();
            }
        }, 500);
    }

    private void fetchData() {
        // Resets the screen to the content state on each call, undoing an error view left by a
        // previous failed attempt.
        mSwipeRefreshLayout.setRefreshing(true);
        llServiceRootView.setVisibility(View.VISIBLE);
        layoutEmptyView.setVisibility(View.GONE);
        RequestParams params = new RequestParams();
        DecorationApiManager.getInstance(getApplicationContext()).fetchServiceData(params, new Subscriber<BaseResponse<ServiceData>>() {
            @Override
            public void onCompleted() {
                // In RxJava 1 onCompleted follows a successful onNext and is not called after
                // onError, so both paths stop the spinner and dismiss the loading dialog.
                mSwipeRefreshLayout.setRefreshing(false);
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
                // Swaps the whole content area for the shared network-error view; an error in
                // either request does this, even if the other one succeeded.
                llServiceRootView.setVisibility(View.GONE);
                layoutEmptyView.setVisibility(View.VISIBLE);
                tvSecond.setVisibility(View.VISIBLE);
                tvSecond.setText("无法联接到网络\n请检查网络设置");
                imgTip.setVisibility(View.VISIBLE);
                imgTip.setImageResource(R.mipmap.icon_net_error_view);
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onNext(BaseResponse<ServiceData> response) {
                // Only an OK code with a non-null body updates the views; any other code leaves
                // the previous content on screen.
                if (Constants.RESPONSE_OK.equals(response.getCode())) {
                    if (response.getData() != null) {
                        fullView4Server(response.getData());
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(response.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    // Shows the server's message and then sends the user to login through the
                    // force-exit entry.
                    LoginActivity.startActivityForceExit(ServiceInformationActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(response.getCode())) {
                    // Missing permission shows the message and redirects to the home screen
                    // instead of staying here.
                    ToastRedirect.showToastAndGoHome(ServiceInformationActivity.this, response.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                }
            }
        });
    }

    private void fetchCompanyInfo() {
        mSwipeRefreshLayout.setRefreshing(true);
        llServiceRootView.setVisibility(View.VISIBLE);
        layoutEmptyView.setVisibility(View.GONE);
        RequestParams params = new RequestParams();
        DecorationApiManager.getInstance(getApplicationContext()).fetchCompanyData(params, new Subscriber<BaseResponse<CompanyData>>() {
            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
                llServiceRootView.setVisibility(View.GONE);
                layoutEmptyView.setVisibility(View.VISIBLE);
                tvSecond.setVisibility(View.VISIBLE);
                tvSecond.setText("无法联接到网络\n请检查网络设置");
                imgTip.setVisibility(View.VISIBLE);
                imgTip.setImageResource(R.mipmap.icon_net_error_view);
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onNext(BaseResponse<CompanyData> response) {
                // Same code handling as the service request, but a success fills the company
                // section instead.
                if (Constants.RESPONSE_OK.equals(response.getCode())) {
                    if (response.getData() != null) {
                        fullCompanyView(response.getData());
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(response.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(ServiceInformationActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(response.getCode())) {
                    ToastRedirect.showToastAndGoHome(ServiceInformationActivity.this, response.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                }
            }
        });
    }

    private void fullCompanyView(CompanyData data) {
        // is_show 1 hides the web-shop prompt and 0 shows it; any other value leaves its current
        // visibility unchanged.
        if (data.getIs_show() == 1) {
            rlServicePrompt.setVisibility(View.GONE);
        } else if (data.getIs_show() == 0) {
            rlServicePrompt.setVisibility(View.VISIBLE);
        }

        rlServiceCompanyPany.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(data.getLogo())) {
            ivHeadImg.setImageURI(Uri.parse(data.getLogo()));
        } else {
            Uri uri = Uri.parse("res://" + getPackageName() + "/2130903129");
            ivHeadImg.setImageURI(uri);
        }
        // Stored even when null or empty; the click handlers check it before opening the web page.
        h5_url = data.getH5_url();

        if (!TextUtils.isEmpty(data.getShort_name())) {
            tvCompanyName.setText(String.valueOf(data.getShort_name()));
        }
        // The entrance grid and its two divider views are shown or hidden together, depending on
        // whether the menu list has at least one item.
        if (data.getMenu_list() != null && data.getMenu_list().size() > 0) {
            vEntranceGvTop.setVisibility(View.VISIBLE);
            gvServiceEntrance.setVisibility(View.VISIBLE);
            vEntranceGvBottom.setVisibility(View.VISIBLE);
            // Clear-then-add keeps the adapter's list reference; a refresh that returns fewer
            // items drops the old extra ones.
            companyList.clear();
            companyList.addAll(data.getMenu_list());
            serviceEntranceAdpter.notifyDataSetChanged();
        } else {
            vEntranceGvTop.setVisibility(View.GONE);
            gvServiceEntrance.setVisibility(View.GONE);
            vEntranceGvBottom.setVisibility(View.GONE);
        }
    }

    private void fullView4Server(ServiceData data) {
        // A has_service value of 1 shows the not-opened panel and hides invitation, city and clue
        // views; any other value shows those views instead.
        if (data.getHas_service() == 1) {
            rlUnauthorized.setVisibility(View.VISIBLE);
            rlServiceInvitationPanel.setVisibility(View.GONE);
            rlServiceCityAreaPanel.setVisibility(View.GONE);
            gridService.setVisibility(View.GONE);
            // The listener for the open-service button is attached only on this branch, so the
            // button does nothing until such a response arrives.
            llServiceGoOpen.setOnClickListener(this);
        } else {
            rlUnauthorized.setVisibility(View.GONE);
            rlServiceInvitationPanel.setVisibility(View.VISIBLE);
            rlServiceCityAreaPanel.setVisibility(View.VISIBLE);
            gridService.setVisibility(View.VISIBLE);
            data.setService_date("");
            tvInvitationDate.setText(!TextUtils.isEmpty(data.getService_date()) ? data.getService_date() + "到期" : "");

            // getClue_num_list must be non-null here, because addAll of null throws a
            // NullPointerException.
            clueNumList.clear();
            clueNumList.addAll(data.getClue_num_list());
            adapter.notifyDataSetChanged();

            // When city_range is null, the city text keeps whatever it showed before.
            if (data.getCity_range() != null) {
                List<String> list = new ArrayList<>();
                for (ServiceData.CityRangeBean item : data.getCity_range()) {
                    list.add(item.getName());
                }
                // Names are joined with slashes; for example, ranges named A and B give the text
                // "招标客户覆盖区域：A/B".
                String cityMsg = TextUtils.join("/", list);
                tvCity.setText("招标客户覆盖区域：" + cityMsg);
            }
        }

        // The score and ranking panels are shown for both has_service cases.
        rlServiceRankingPanel.setVisibility(View.VISIBLE);
        rlServiceScorePanel.setVisibility(View.VISIBLE);
        gridIndex.setVisibility(View.VISIBLE);

        // Keeps the server's list itself rather than a copy; it is only read later by the ranking
        // panel click.
        infoListBean = data.getScore_info();

        // Like the other grid lists, this one is owned by indexRankingAdapter and refilled in
        // place; getRank_data_list and getRank must be non-null.
        itemListBeans.clear();
        itemListBeans.addAll(data.getRank_data_list());
        indexRankingAdapter.notifyDataSetChanged();

        int i;
        // A zero score still animates the arc to 2, so it shows a small visible segment, and the
        // "beaten" caption is cleared.
        if (data.getRank().getScore() == 0) {
            i = 2;
            tvScore.setText(String.valueOf(data.getRank().getScore()));
            tvScoreRank.setText("");
        } else {
            // With a non-zero score, the arc target and the caption both use the percent; for
            // example, 75 gives "击败全国75%的商家" and an arc that grows from 0 to 75.
            i = data.getRank().getPercent();
            tvScore.setText(String.valueOf(data.getRank().getScore()));
            tvScoreRank.setText("击败全国" + data.getRank().getPercent() + "%的商家");
        }

        // Animates the arc from 0 up to the target, pushing each integer frame value into the
        // progress bar.
        ValueAnimator animator = ValueAnimator.ofInt(0, i);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mArcProgressBar.setProgress((int) animation.getAnimatedValue());
            }
        });
        // Duration grows with the target at 50 ms per unit: 75 takes 3750 ms and the zero-score
        // case, with a target of 2, takes 100 ms.
        animator.setDuration(i * 50);
        animator.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_service_prompt:
                // Returns early while no company response has supplied a shop URL, so the tap is
                // ignored instead of opening an empty page.
                if (TextUtils.isEmpty(h5_url)) {
                    return;
                }
                WebViewActivity.startActivity(ServiceInformationActivity.this, h5_url, "网铺", "page_mine_onlineShop");
                break;
            case R.id.iv_service_prompt_close:
                rlServicePrompt.setVisibility(View.GONE);
                break;
            // The eye icon opens the same web-shop page as the prompt banner.
            case R.id.iv_service_visibility:
                if (TextUtils.isEmpty(h5_url)) {
                    return;
                }
                WebViewActivity.startActivity(ServiceInformationActivity.this, h5_url, "网铺", "page_mine_onlineShop");
                break;
            case R.id.ll_service_go_open:
                AccurateAdvertiseActivity.startActivity(ServiceInformationActivity.this);
                break;
            case R.id.iv_service_city_arrow:
                // The arrow icon switches together with the line mode: down while the text is held
                // to one line, up while it may wrap.
                isExpand = !isExpand;
                tvCity.setSingleLine(isExpand);
                ivServiceCityArrow.setImageResource(isExpand ? R.mipmap.ic_service_down_arrow : R.mipmap.ic_service_up_arrow);
                break;
            case R.id.rl_service_ranking_panel:
                // Passes the score_info list from the latest service response, or the initial
                // empty list if none has arrived.
                IndexScoreExplainActivity.startActivity(ServiceInformationActivity.this, infoListBean);
                break;
        }
    }
}
