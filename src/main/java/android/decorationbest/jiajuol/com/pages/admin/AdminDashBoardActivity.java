/*
 * Drives the admin home screen: a header with the company name and logo, a grid of menu entries
 * and a row of count tiles, all filled from network calls that cache into CompanyStore. onCreate
 * builds the views and either reads cached company info or fetches it. Each onResume waits 500 ms
 * and then reloads the menu grid and the counts. Pull-to-refresh reloads those plus user and
 * company info. The menu response draws the count row from cached counts and the counts response
 * saves and redraws it, so the row shows whichever arrives last. Taps on grid cells and count
 * tiles route by URL and log a main_jump analytics event.
 */
package android.decorationbest.jiajuol.com.pages.admin;

import android.content.Context;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.api.UserManager;
import android.decorationbest.jiajuol.com.badger.ShortcutBadger;
import android.decorationbest.jiajuol.com.bean.AccessConfiguration;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.CompanyInfo;
import android.decorationbest.jiajuol.com.bean.UserInfo;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.WebViewActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.CompleteCompanyInfoActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.pages.mine.settings.SettingsActivity;
import android.decorationbest.jiajuol.com.pages.update.CustomVersionDialogActivity;
import android.decorationbest.jiajuol.com.pages.update.DemoService;
import android.decorationbest.jiajuol.com.utils.AppConfig;
import android.decorationbest.jiajuol.com.utils.AppInfoStore;
import android.decorationbest.jiajuol.com.utils.CompanyStore;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.UrlRouter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allenliu.versionchecklib.core.AllenChecker;
import com.allenliu.versionchecklib.core.VersionParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.raltetor.base.common.widget.NoScrollGridView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 管理端首页
 */
public class AdminDashBoardActivity extends AppBaseActivity {
    private SwipyRefreshLayout mSwipeRefreshLayout;
    private ImageView headLeftImg;
    private NoScrollGridView gvPanel;
    private AdminDashBoardGridAdapter adminItemAdapter;
    private LinearLayout ll_mine_official_user_panel;
    /**
     * Passed to the grid adapter by reference and kept there. It is cleared and refilled in place
     * on each menu response, so the adapter shows the new items once notifyDataSetChanged runs.
     */
    private List<AccessConfiguration.ItemListBean> mDatas=new ArrayList<>();
    private View error_view;
    private SimpleDraweeView iv_head_img;
    private TextView tv_name;
    /**
     * True from onCreate until the first delayed reload in onResume runs. Only that first load
     * turns the spinner on from code; later resumes reload without showing it.
     */
    private boolean isFirstLoad;
    private RelativeLayout constraintLayout;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AdminDashBoardActivity.class);
        context.startActivity(intent);
    }

    @Override
    public String getPageId() {
        return "page_main";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(R.color.color_theme_white, R.color.color_black);
        setContentView(R.layout.activity_admin_dashboard);
        isFirstLoad = true;
        initView();
        // With cached company info the header is drawn at once. Otherwise it waits for
        // fetchCompanyInfo, whose success path calls initTopView.
        if (CompanyStore.getCompanyInfo(this) != null) {
            initTopView();
        } else {
            fetchCompanyInfo();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        fetchCompanyInfo();
        doGetUserInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyEventMap eventMap = new AnalyEventMap();
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventMap);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //版本有更新
        if (AppInfoStore.isSavedVersionNewer(this)){
            updateApp();
        }
        ShortcutBadger.removeCount(this);
        AnalyzeAgent.getInstance().onPageStart();
        if (mSwipeRefreshLayout != null&&adminItemAdapter!=null) {
            // The reload is posted 500 ms later on the refresh layout. The spinner started here is
            // stopped by the menu request's onCompleted or onError.
            mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFirstLoad) {
                        mSwipeRefreshLayout.setRefreshing(true);
                        isFirstLoad = false;
                    }
                    doGetIndexMenus();
                    doGetIndexNums();
                }
            }, 500L);
        }
    }

    /**
     * Loads the menu items, chooses the column count from how many there are and redraws the count
     * row. A success code shows both panels and hides the error view. A relogin code shows a toast
     * and forces a return to login. Any other code, or a network error, shows the error view.
     */
    private void doGetIndexMenus() {
        RequestParams requestparams = new RequestParams();
        DecorationApiManager.getInstance(getApplicationContext()).fetchAccessItems(
                requestparams, new Subscriber<BaseResponse<List<AccessConfiguration.ItemListBean>>>() {
                    @Override
                    public void onCompleted() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        error_view.setVisibility(View.VISIBLE);
                        mSwipeRefreshLayout.setRefreshing(false);
                        ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                    }

                    @Override
                    public void onNext(BaseResponse<List<AccessConfiguration.ItemListBean>> baseResponse) {
                        if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                            ll_mine_official_user_panel.setVisibility(View.VISIBLE);
                            constraintLayout.setVisibility(View.VISIBLE);
                            // A null data list keeps the previous items and column count but still
                            // redraws the count row below.
                            if (baseResponse.getData() != null) {
                                mDatas.clear();
                                mDatas.addAll(baseResponse.getData());
                                // Column rule by item count: 0 to 3 items use one column, 4 to 8
                                // use two, and 9 or more use three. For example, 5 items give two
                                // columns and 12 give three. The adapter and the grid get the same
                                // number so the adapter's dividers match the layout.
                                if (mDatas.size() <= 3) {  //一列
                                    adminItemAdapter.setColumnNumber(1);
                                    gvPanel.setNumColumns(1);
                                } else if (mDatas.size() <= 3 || mDatas.size() >= 9) {  //三列
                                    gvPanel.setNumColumns(3);
                                    adminItemAdapter.setColumnNumber(3);
                                } else {      //3<size<9  两列
                                    adminItemAdapter.setColumnNumber(2);
                                    gvPanel.setNumColumns(2);
                                }
                                adminItemAdapter.notifyDataSetChanged();
                            }
                            error_view.setVisibility(View.GONE);

                            // Counts come from the last list saved by doGetIndexNums. If nothing
                            // is saved, three placeholder tiles with count "0" are drawn instead.
                            List<AccessConfiguration.CountItemBean> countBeanList = CompanyStore.getCountItems(AdminDashBoardActivity.this);
                            if (countBeanList == null || countBeanList.size() <= 0) {
                                countBeanList = new ArrayList<>();
                                AccessConfiguration.CountItemBean bean1 = new AccessConfiguration.CountItemBean();
                                bean1.setName("新客户");
                                bean1.setNum("0");
                                countBeanList.add(bean1);
                                AccessConfiguration.CountItemBean bean2 = new AccessConfiguration.CountItemBean();
                                bean2.setName("待回访");
                                bean2.setNum("0");
                                countBeanList.add(bean2);
                                AccessConfiguration.CountItemBean bean3 = new AccessConfiguration.CountItemBean();
                                bean3.setName("在建工地");
                                bean3.setNum("0");
                                countBeanList.add(bean3);
                            }
                            addCountView(countBeanList);
                        } else if (Constants.RESPONSE_RELOGIN.equals(baseResponse.getCode())) {
                            ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                            LoginActivity.startActivityForceExit(AdminDashBoardActivity.this);
                        } else {
                            error_view.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Fetches the count tiles, saves them to CompanyStore for later menu responses and redraws the
     * row. Network errors are ignored and leave the current tiles. A relogin code forces login, as
     * in the menu request.
     */
    private void doGetIndexNums() {
        RequestParams params = new RequestParams();
        DecorationApiManager.getInstance(getApplicationContext()).fetchAccessCountItems(
                params, new Subscriber<BaseResponse<List<AccessConfiguration.CountItemBean>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseResponse<List<AccessConfiguration.CountItemBean>> response) {
                        if (Constants.RESPONSE_OK.equals(response.getCode())) {
                            CompanyStore.saveCountItems(AdminDashBoardActivity.this, response.getData());
                            addCountView(response.getData());
                        } else if (Constants.RESPONSE_RELOGIN.equals(response.getCode())) {
                            ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                            LoginActivity.startActivityForceExit(AdminDashBoardActivity.this);
                        }
                    }
                });
    }

    /**
     * Refreshes the cached user info and saves it only on a success code. The avatar tap reads
     * this cache for its admin check.
     */
    private void doGetUserInfo() {
        UserManager.getInstance(getApplicationContext()).fetchUserInfo(
                new Subscriber<BaseResponse<UserInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                    }

                    @Override
                    public void onNext(BaseResponse<UserInfo> response) {
                        if (Constants.RESPONSE_OK.equals(response.getCode())) {
                            CompanyStore.saveUserInfo(AdminDashBoardActivity.this, response.getData());
                        }
                    }
                });
    }

    /**
     * Fetches company info, caches it and redraws the header from the cache. The completion screen
     * opens only while AppConfig.isCompanyInfoPrompted is false and the cached company has no
     * name. The flag is set before launching, so later successful fetches, such as from
     * pull-to-refresh, skip it while the flag stays true.
     */
    private void fetchCompanyInfo() {
        RequestParams requestParams = new RequestParams();
        DecorationApiManager.getInstance(getApplicationContext()).fetchCompanyInfo(requestParams,
                new Subscriber<BaseResponse<CompanyInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                    }

                    @Override
                    public void onNext(BaseResponse<CompanyInfo> response) {
                        if (Constants.RESPONSE_OK.equals(response.getCode())) {
                            CompanyStore.saveCompanyInfo(getApplicationContext(), response.getData());
                            initTopView();
                            if (!AppConfig.isCompanyInfoPrompted && !CompanyStore.hasCompanyName(AdminDashBoardActivity.this.getApplicationContext())) {
                                AppConfig.isCompanyInfoPrompted = true;
                                CompleteCompanyInfoActivity.startActivity(AdminDashBoardActivity.this, false);
                            }
                        } else {
                            ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                        }
                    }
                });
    }

    private void initDefaultAvatar(String logoUrl) {
        Uri uri;
        if (!TextUtils.isEmpty(logoUrl)) {
            uri = Uri.parse(logoUrl);
            iv_head_img.setImageURI(uri);
        } else {
            uri = Uri.parse("res://" + getPackageName() + "/2130903129");
            iv_head_img.setImageURI(uri);
        }
    }

    /**
     * Reads the cache, not the response, so it must run after saveCompanyInfo. With nothing cached
     * it leaves the header unchanged.
     */
    private void initTopView() {
        CompanyInfo companyInfo = CompanyStore.getCompanyInfo(this);
        if (companyInfo == null) {
            return;
        }
        tv_name.setText(companyInfo.getShort_name());
        initDefaultAvatar(companyInfo.getLogo());

    }

    private void initView() {
        constraintLayout=findViewById(R.id.constraintLayout);
        mSwipeRefreshLayout = findViewById(R.id.mine_swipe_refresh_view);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.gray_mine_rank_index_tip);
        // Pull-to-refresh starts all four requests together; only the menu request turns the
        // spinner off.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                doGetIndexMenus();
                doGetIndexNums();
                doGetUserInfo();
                fetchCompanyInfo();
            }
        });

        iv_head_img = findViewById(R.id.iv_head_img);
        iv_head_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a cached user whose is_admin equals 1 opens the data panel. With no cached
                // user info the tap does nothing.
                UserInfo userInfo=CompanyStore.getUserInfo(AdminDashBoardActivity.this);
                if (userInfo!=null&&userInfo.getIs_admin()==1){
                    DataPanelActivity.startActivity(AdminDashBoardActivity.this);
                }
            }
        });
        error_view = findViewById(R.id.error_view);
        tv_name = findViewById(R.id.tv_name);
        headLeftImg = findViewById(R.id.head_left_img);
        ll_mine_official_user_panel = findViewById(R.id.ll_mine_official_user_panel);
        gvPanel = findViewById(R.id.gv_panel);
        adminItemAdapter = new AdminDashBoardGridAdapter(this, mDatas);
        gvPanel.setAdapter(adminItemAdapter);
        gvPanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AnalyEventMap map = new AnalyEventMap();
                map.put("type", "grid");
                // Items with a non-empty url go through UrlRouter. Otherwise the item's h5_url
                // opens in a web view, with the page id chosen by whether the company's web_shop
                // equals "1". In both cases the address opened is logged with type "grid".
                if(!TextUtils.isEmpty(mDatas.get(position).getUrl())){
                    map.put("url", mDatas.get(position).getUrl());
                    UrlRouter.openRoute(AdminDashBoardActivity.this, mDatas.get(position).getUrl());
                }else{
                    CompanyInfo companyInfo=CompanyStore.getCompanyInfo(getApplicationContext());
                    String pageId=null;
                    if (companyInfo != null && "1".equals(companyInfo.getWeb_shop())) {
                        pageId="page_company_opened_preview";
                    }else{
                        pageId="page_company_closed_preview";
                    }
                    WebViewActivity.startActivity(AdminDashBoardActivity.this, mDatas.get(position).getH5_url(), mDatas.get(position).getTitle(),pageId);
                    map.put("url", mDatas.get(position).getH5_url());
                }
                    AnalyzeAgent.getInstance().onCustomEvent("main_jump", getPageId(), map);
            }
        });
        headLeftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsActivity.startActivity(AdminDashBoardActivity.this);
            }
        });
        // Draws the header from any cached company info; onCreate may call initTopView again,
        // which only redraws the same data.
        initTopView();
    }

    /**
     * Rebuilds the count row from scratch, one tile per bean. Each tile has weight 1, so the tiles
     * share the width equally. Counts above 99 show as "99+": 150 gives "99+" and 42 gives "42". A
     * num that does not parse is caught and leaves the layout's default count text. A null name
     * shows as "null" because of the string concatenation. Only the count text is clickable; it
     * routes to the bean's url and logs type "top".
     */
    private void addCountView(final List<AccessConfiguration.CountItemBean> countItemBeanList) {
        ll_mine_official_user_panel.removeAllViews();
        for (final AccessConfiguration.CountItemBean countItemBean : countItemBeanList) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_count_item, null);
            TextView tvCount = view.findViewById(R.id.tv_count);
            TextView tvName = view.findViewById(R.id.tv_name);
            try {
                int count = Integer.parseInt(countItemBean.getNum());
                tvCount.setText(count > 99 ? "99+" : count + "");
            }catch (Exception e){

            }

            tvName.setText(countItemBean.getName() + "");
            tvCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UrlRouter.openRoute(AdminDashBoardActivity.this, countItemBean.getUrl());
                    AnalyEventMap map = new AnalyEventMap();
                    map.put("url", countItemBean.getUrl());
                    map.put("type", "top");
                    AnalyzeAgent.getInstance().onCustomEvent("main_jump", getPageId(), map);
                }
            });
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1));
            ll_mine_official_user_panel.addView(view);

        }
    }

    /**
     * 版本检查
     */
    private void updateApp(){
        // Starts the version check with the custom dialog activity and service. It shows a
        // downloading dialog, shows no notification and does not force a re-download.
        VersionParams params = new VersionParams.Builder()
                .setRequestUrl("https://www.homeapp.example")
                .setForceRedownload(false)
                .setShowDownloadingDialog(true)
                .setShowNotification(false)
                .setCustomDownloadActivityClass(CustomVersionDialogActivity.class)  //自定义升级对话框
                .setService(DemoService.class)    //自定义service
                .build();
        AllenChecker.startVersionCheck(this, params);
    }
}
