/*
 * Shows expense and income statistics for a date range, either for all records or for one site
 * named by engineer_id, as two pie-chart fragments in a ViewPager above a category list. onCreate
 * runs initParams (intent extras plus a default 30-day range), then initHead, then initView, which
 * wires the views and posts the first getPieChartData request. A successful response goes to
 * initWithData, which fills the totals, computes sums and five-percent flags, and hands the lists
 * to both fragments and the list adapter. Later fetches come from the date radio tabs, a
 * SureSelectDateEvent over EventBus, or a project picked in onActivityResult. expendSum and
 * incomeSum are shared state: getSum adds to them, and the request callbacks zero them afterwards.
 */
package android.decorationbest.jiajuol.com.pages.accountbook;

import android.content.Context;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.EngineerBean;
import android.decorationbest.jiajuol.com.bean.PieChartBean;
import android.decorationbest.jiajuol.com.callback.SureSelectDateEvent;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.adapter.PieChartListAdapter;
import android.decorationbest.jiajuol.com.pages.adapter.RadioGroupsPagerAdapter;
import android.decorationbest.jiajuol.com.pages.admin.expenses.SearchProjectActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.EditTextUtils;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

public class PieChartAnalyseActivity extends AppBaseActivity {

    /**
     * Both fragments are created once with the activity and reused; each successful response
     * pushes fresh lists into them through setData.
     */
    private PieChartExpendFragment expendFragment = new PieChartExpendFragment();
    private PieChartIncomeFragment incomeFragment = new PieChartIncomeFragment();
    /**
     * Empty until the first successful response, when initWithData replaces both references with
     * the response lists; the tab switch later shows these cached lists without refetching.
     */
    private List<PieChartBean.ListBean> expendList = new ArrayList<>();
    private List<PieChartBean.ListBean> incomeList = new ArrayList<>();
    private HeadView headView;
    /**
     * Dates are sent as request parameters and forwarded to the detail screen; they hold
     * "yyyy-MM-dd" text, or the literal "all" after the all-time tab is picked.
     */
    private String start_date = "";
    private String end_date = "";
    private String engineer_id = "";
    private String show_title = "";
    private Bundle bundle;
    /**
     * "2" while the expense tab is selected and "1" for income; the value goes to the list adapter
     * and to the detail screen.
     */
    private String type = "2";
    /**
     * Null until the first successful response; initWithData sets "1" for overall statistics and
     * "2" for a single site.
     */
    private String flag;

    private TextView title;
    private View viewLine;

    private TextView tv_expend;
    private TextView tv_income;
    private TextView tv_balance;
    private RecyclerView accountBookRecycler;
    private PieChartListAdapter accountAdapter;
    private FrameLayout fl_shadow;
    private TextView mTvSum;
    private TextView tv_expand_symbol;
    private TextView tv_income_symbol;
    private TextView tv_balance_symbol;
    private RadioButton rb_tab_1;
    private RadioButton rb_tab_2;
    private NestedScrollView scroll_containeriew;

    SimpleDateFormat date_Formater_2 = new SimpleDateFormat("yyyy-MM-dd");

    private String expendDecimaSum;
    private String incomeDecimaSum;
    /**
     * getSum adds to these without resetting them; onCompleted and onError set them back to zero
     * after each request so the next response starts from zero.
     */
    private double expendSum = 0.0;
    private double incomeSum = 0.0;
    private ViewPager mViewPager;
    EmptyView emptyView;

    //获取大于5%的数据
    private void getFilterExpendList() {
        // Marks each row whose share of its list's total is at least 5%. Thousands separators are
        // stripped before parsing, e.g. "1,200.00" against a total of 20000 gives 1200 / 20000 *
        // 100 = 6, so true, while 800 gives 4, so false. getSum must run first, because the totals
        // are the divisors.
        for (PieChartBean.ListBean bean : this.expendList) {
            if(Float.valueOf(bean.getMoney().replace(",","")) / (float) this.expendSum * 100 >= 5){
                bean.setMoreThan5(true);
            }else{
                bean.setMoreThan5(false);
            }
        }

        for (PieChartBean.ListBean bean : this.incomeList) {
            if(Float.valueOf(bean.getMoney().replace(",","")) / (float) this.incomeSum * 100 >= 5){
                bean.setMoreThan5(true);
            }else{
                bean.setMoreThan5(false);
            }
        }
    }

    //但计算总的支出和收入
    private void getSum() {
        for (PieChartBean.ListBean bean : this.expendList) {
            String replace = bean.getMoney().replace(",", "");
            // Accumulates onto the current field value, so a correct total depends on the zeroing
            // done in the request callbacks.
            this.expendSum += new Double(replace);
        }
        // "##0.00" yields two decimals and no grouping, e.g. 1234.5 becomes "1234.50", which
        // initWithData parses back with Double.valueOf before formatting it for display.
        DecimalFormat decimalFormat2 = new DecimalFormat("##0.00");
        expendDecimaSum = decimalFormat2.format(this.expendSum);

        for (PieChartBean.ListBean bean : this.incomeList) {
            String replace = bean.getMoney().replace(",", "");
            this.incomeSum += new Double(replace);
        }
        DecimalFormat decimalFormat = new DecimalFormat("##0.00");
        incomeDecimaSum = decimalFormat.format(this.incomeSum);
    }

    //初始化顶部标题栏
    private void initHead(){
        JLog.v(TAG, "initHead");
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitleColor(R.color.color_text_deep);
        // The bundle is null only when the intent carries no extras; the startActivity helper
        // always adds extras, so screens it opens get the site title.
        headView.setTitle(bundle == null ? "收支统计" : "工地收支统计");
        headView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                PieChartAnalyseActivity.this.finish();
            }
        });
    }

    //初始参数
    private void initParams() {
        // Missing keys leave engineer_id null; each later check uses TextUtils.isEmpty, which
        // treats null and "" alike as overall mode.
        bundle = getIntent().getExtras();
        if (null != bundle){
            engineer_id = bundle.getString("engineer_id");
            show_title = bundle.getString("show_title");
        }

        // The default range ends today and starts 30 days earlier, the same range the third date
        // tab produces.
        Calendar cal = Calendar.getInstance();
        end_date = date_Formater_2.format(cal.getTime());
        cal.add(Calendar.DATE, -30);//30天前日期
        start_date = date_Formater_2.format(cal.getTime());
    }

    private void initView() {

        // Must exist before initList, which attaches it to the adapter as the empty view.
        emptyView = new EmptyView(this);

        scroll_containeriew = (NestedScrollView) findViewById(R.id.scroll_containeriew);
        initList();

        //标题
        title = (TextView) findViewById(R.id.title);
        viewLine = findViewById(R.id.view_line);
        //当前周期概览
        tv_expend = (TextView) findViewById(R.id.tv_expend);
        tv_income = (TextView) findViewById(R.id.tv_income);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_expand_symbol = findViewById(R.id.tv_expand_symbol);
        tv_income_symbol = findViewById(R.id.tv_income_symbol);
        tv_balance_symbol = findViewById(R.id.tv_balance_symbol);

        rb_tab_1 = findViewById(R.id.rb_tab_1);
        rb_tab_2 = findViewById(R.id.rb_tab_2);

        fl_shadow = (FrameLayout) findViewById(R.id.fl_shadow);

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mTvSum = (TextView) findViewById(R.id.tv_sum);
        RadioGroup rgDate = (RadioGroup) findViewById(R.id.rg_date);
        rgDate.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each known tab rewrites both dates and then refetches; an unknown id returns
                // without a request.
                switch (checkedId) {
                    case R.id.rb_tab_date_1:
                        end_date = "all";
                        start_date = "all";
                        break;
                    case R.id.rb_tab_date_2:
                        Calendar cal = Calendar.getInstance();
                        end_date = date_Formater_2.format(cal.getTime());
                        cal.add(Calendar.DATE, -7);//7天前日期
                        start_date = date_Formater_2.format(cal.getTime());
                        break;
                    case R.id.rb_tab_date_3:
                        cal = Calendar.getInstance();
                        end_date = date_Formater_2.format(cal.getTime());
                        cal.add(Calendar.DATE, -30);//30天前日期
                        start_date = date_Formater_2.format(cal.getTime());
                        break;
                    case R.id.rb_tab_date_4:
                        cal = Calendar.getInstance();
                        end_date = date_Formater_2.format(cal.getTime());
                        // Goes back six calendar months rather than a fixed number of days.
                        cal.add(Calendar.MONTH, -6);//半年前日期
                        start_date = date_Formater_2.format(cal.getTime());
                        break;
                    default:
                        return;
                }
                getPieChartData();
            }
        });

        //切换
        RadioGroup rgDetailTabPanel = (RadioGroup) findViewById(R.id.rg_detail_tab_panel);
        rgDetailTabPanel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switches lists locally: shows the pager and the sum, sets type, moves the pager,
                // and swaps the adapter to the cached list. When that list is empty, it hides the
                // pager and the sum and sets the empty view to the message for that side.
                switch (checkedId) {
                    case R.id.rb_tab_1:
                        resetVp(true);
                        type = "2";

                        // Keeps the pager page in step with the checked radio button; swiping
                        // works the other way through the page listener added below.
                        mViewPager.setCurrentItem(0);

                        accountAdapter.setType(type);
                        mTvSum.setText("总支出:￥" + expendDecimaSum);
                        mTvSum.setTextColor(getResources().getColor(R.color.corlor_rg_btn));
                        accountAdapter.replaceData(expendList);
                        if(accountAdapter.getData().size() == 0){
                            resetVp(false);
                            emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                            emptyView.setEmptyViewSubTitle("抱歉,还没有支出记录");
                        }
                        break;
                    case R.id.rb_tab_2:
                        resetVp(true);
                        type = "1";

                        mViewPager.setCurrentItem(1);

                        accountAdapter.setType(type);
                        mTvSum.setText("总收入:￥" + incomeDecimaSum);
                        mTvSum.setTextColor(getResources().getColor(R.color.color_income));
                        accountAdapter.replaceData(incomeList);

                        if(accountAdapter.getData().size() == 0){
                            resetVp(false);
                            emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                            emptyView.setEmptyViewSubTitle("抱歉,还没有收入记录");
                        }
                        break;
                }
            }
        });
        //两个fragment
        mViewPager.setOffscreenPageLimit(2);
        Fragment[] fragments = {expendFragment, incomeFragment};
        // The adapter takes the radio group as well as the fragments; registering it as the
        // page-change listener lets swiping check the matching tab.
        RadioGroupsPagerAdapter radioGroupsPagerAdapter = new RadioGroupsPagerAdapter(getSupportFragmentManager(), fragments, rgDetailTabPanel);
        mViewPager.setAdapter(radioGroupsPagerAdapter);
        // 传递滚动事件到RadioGroup
        mViewPager.addOnPageChangeListener(radioGroupsPagerAdapter);

        // Overall mode shows the date tabs and hides the title line; site mode hides the date tabs
        // and shows the site title that initWithData sets.
        if(TextUtils.isEmpty(engineer_id)){
            title.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
            rgDate.setVisibility(View.VISIBLE);
        }else{
            title.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
            rgDate.setVisibility(View.GONE);
        }

        // post defers the first request until the scroll container has been attached and laid out,
        // which happens after onCreate returns.
        scroll_containeriew.post(new Runnable() {
            @Override
            public void run() {
                getPieChartData();
            }
        });
    }

    private void resetVp(boolean isShow){
        mViewPager.setVisibility(isShow?View.VISIBLE:View.GONE);
        mTvSum.setVisibility(isShow?View.VISIBLE:View.GONE);
    }

    /**
     * An empty engineerId opens the screen in overall mode; otherwise it shows statistics for that
     * site.
     */
    public static void startActivity(Context context, String engineerId, String showTitle){
        Intent intent = new Intent(context, PieChartAnalyseActivity.class);
        intent.putExtra("engineer_id", engineerId);
        intent.putExtra("show_title", showTitle);
        context.startActivity(intent);
    }

    // 修改多选框日期
    @Subscribe
    public void SureSelectDate(SureSelectDateEvent datePper) {
        // Replaces the year and month markers in the event's dates with dashes and drops the day
        // marker, giving the dash-separated form the request expects.
        start_date = datePper.startDate.replace("年", "-").replace("月", "-").replace("日", "");
        end_date = datePper.endDate.replace("年", "-").replace("月", "-").replace("日", "");
        getPieChartData();

    }

    @Override
    public String getPageId() {
        return null;
    }

    //派网络请求
    public void getPieChartData() {
        // The loading dialog is dismissed in either onCompleted or onError.
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        RequestParams params = new RequestParams();
        params.put("start_date", start_date);
        params.put("end_date", end_date);
        // In overall mode the key is removed so the request carries no engineer_id at all.
        if (!TextUtils.isEmpty(engineer_id)) {
            params.put("engineer_id", engineer_id);
        } else {
            params.remove("engineer_id");
        }
        DecorationApiManager.getInstance(getApplicationContext()).fetchPieChart(params,
                new Observer<BaseResponse<PieChartBean>>() {
                    @Override
                    public void onCompleted() {
                        ProgressDialogUtil.dismissLoadingDialog();
                        expendSum = 0;
                        incomeSum = 0;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the pager and sum are hidden and the empty view shows the
                        // network error.
                        ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                        ProgressDialogUtil.dismissLoadingDialog();

                        resetVp(false);
                        emptyView.setNetErrorView(e);
                        expendSum = 0;
                        incomeSum = 0;
                    }

                    @Override
                    public void onNext(BaseResponse<PieChartBean> loginResponse) {
                        // On success the UI is filled, then an empty list for the current page
                        // switches to the matching empty message. A relogin code shows the server
                        // text and forces a return to login; a no-permission code only shows the
                        // text; any other code changes nothing.
                        if (Constants.RESPONSE_OK.equals(loginResponse.getCode())) {
                            initWithData(loginResponse.getData());
                            resetVp(true);
                            if(accountAdapter.getData().size() == 0){
                                resetVp(false);
                                emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                                emptyView.setEmptyViewSubTitle(1 == mViewPager.getCurrentItem() ? "抱歉,还没有收入记录" : "抱歉,还没有支出记录");
                            }
                        } else if (loginResponse.getCode().equals(Constants.RESPONSE_RELOGIN)) {
                            ToastView.showAutoDismiss(getApplicationContext(), loginResponse.getDescription());
                            LoginActivity.startActivityForceExit(PieChartAnalyseActivity.this);
                        } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(loginResponse.getCode())) {
                            ToastView.showAutoDismiss(getApplicationContext(), loginResponse.getDescription());
                        }
                    }
                });
    }

    //初始化列表,填充数据到条目中
    public void initList() {
        accountBookRecycler = (RecyclerView) findViewById(R.id.account_book_recycler);
        // Disabled so the list scrolls together with the enclosing NestedScrollView instead of on
        // its own.
        accountBookRecycler.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        accountBookRecycler.setLayoutManager(layoutManager);
        // Created with the initial type "2", matching the expense tab selected at start.
        accountAdapter = new PieChartListAdapter(type);
        accountBookRecycler.setAdapter(accountAdapter);
        accountAdapter.setEmptyView(emptyView);
        accountAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(PieChartAnalyseActivity.this, PieChartDetailActivity.class);
                intent.putExtra("flag", "" + flag);
                intent.putExtra("type", "" + type);
                intent.putExtra("expend_type", "" + accountAdapter.getData().get(position).getExpend_type());
                intent.putExtra("start_date", "" + start_date);
                intent.putExtra("end_date", "" + end_date);
                intent.putExtra("engineer_id", "" + engineer_id);
                intent.putExtra("data", JsonConverter.toJsonString(accountAdapter.getData().get(position)));
                intent.putExtra("pos", position);
                startActivity(intent);
            }
        });
    }

    //填充数据
    public void initWithData(PieChartBean data) {
        // Overall mode adopts the dates the server returns, so "all" is replaced by the server's
        // actual range, shows that range as the title, and hides the right button. Site mode shows
        // the site title and adds a button that picks another project, whose result arrives in
        // onActivityResult.
        if(TextUtils.isEmpty(engineer_id)){
            flag = "1";
            start_date = data.getStart_date();
            end_date = data.getEnd_date();
            title.setText("周期"+data.getStart_date()+"～"+data.getEnd_date());
            headView.setRightOneBtnGone();
        }else{
            flag = "2";
            title.setText(show_title);
            headView.setRightOneBtn(R.mipmap.ic_switch, new HeadView. OnButtonClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(PieChartAnalyseActivity.this, SearchProjectActivity.class), Constants.REQUEST_CODE_SELECT_PROJECT);
                }
            });
        }

        tv_expend.setText(data.getExpend());
        tv_income.setText(data.getIncome());
        tv_balance.setText(data.getBalance());
        // Each currency symbol is hidden when its amount parses to zero.
        tv_expand_symbol.setVisibility(Double.valueOf(data.getExpend()) == 0? View.GONE:View.VISIBLE);
        tv_income_symbol.setVisibility(Double.valueOf(data.getIncome()) == 0? View.GONE:View.VISIBLE);
        tv_balance_symbol.setVisibility(Double.valueOf(data.getBalance()) == 0? View.GONE:View.VISIBLE);

        expendList = data.getExpendList();
        incomeList = data.getIncomeList();

        for (PieChartBean.ListBean bean : expendList) {
            Log.e("TAG", "before : "+bean.getExpend_type_name()+"---"+bean.getCover());
        }


        // Order matters: the five-percent flags divide by the totals that getSum computes.
        getSum();
        getFilterExpendList();

        for (PieChartBean.ListBean bean : expendList) {
            Log.e("TAG", bean.getExpend_type_name()+"---"+bean.getCover()+bean.getMoney());
        }


        // The fragments receive the same list objects that the adapter shows below.
        expendFragment.setData(expendList);
        incomeFragment.setData(incomeList);

        // Fills the sum label and the list for whichever page is current, reformatting the
        // two-decimal sum through formatMoney.
        if (0 == mViewPager.getCurrentItem()) {
            mTvSum.setText("总支出:￥" + EditTextUtils.formatMoney(Double.valueOf(expendDecimaSum)));
            mTvSum.setTextColor(getResources().getColor(R.color.corlor_rg_btn));
            accountAdapter.replaceData(expendList);
        } else if (1 == mViewPager.getCurrentItem()) {
            mTvSum.setText("总收入:￥" + EditTextUtils.formatMoney(Double.valueOf(incomeDecimaSum)));
            mTvSum.setTextColor(getResources().getColor(R.color.color_income));
            accountAdapter.replaceData(incomeList);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // On result code 57 it reads the EngineerBean stored under "project" in a bundle extra
        // also named "project", switches to that site and refetches; a successful response then
        // replaces the title with show_title.
        if(resultCode == 57){
            Bundle bundle = intent.getBundleExtra("project");
            EngineerBean bean = (EngineerBean) bundle.getSerializable("project");
            engineer_id = "" + bean.getId();
            show_title = bean.getShow_title();
            title.setText(bean.getShow_sub_title());
            getPieChartData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initHead reads the bundle that initParams stores, and initView reads
        // engineer_id.
        setStatusBar(R.color.color_theme_white, R.color.color_black);
        setContentView(R.layout.activity_pie_chart_analyse);
        initParams();
        initHead();
        initView();

        // Receives SureSelectDateEvent date selections and is unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    
}
