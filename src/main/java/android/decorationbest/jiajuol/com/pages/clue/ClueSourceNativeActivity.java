/*
 * Shows clue statistics per channel for a chosen date range and channel filter. It renders one
 * funnel block per returned statistic. The range is set in one of three ways: preset radio
 * buttons, a month picker on the fifth button, or a two-date dialog. Each way writes start_date
 * and end_date and then calls fetchData, which copies them into params and mirrors params into the
 * analytics map. The channel filter loads the clue config into sourceList, prepends an "all"
 * sub-item to each group, and on confirm writes the checked ids into params as "source". The month
 * picker is built only after the first posted fetch, so the month button does nothing until then.
 */
package android.decorationbest.jiajuol.com.pages.clue;

import android.content.Context;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.ClueConfig;
import android.decorationbest.jiajuol.com.calendar.SelectDayDialogFragment;
import android.decorationbest.jiajuol.com.calendar.bean.ClueStatistics;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.pages.views.FunnelTwoView;
import android.decorationbest.jiajuol.com.pages.views.datepickmonth.DatePickerPopWin;
import android.decorationbest.jiajuol.com.pages.views.wj.WJFilterDialog;
import android.decorationbest.jiajuol.com.pages.views.wj.WJOnSelectListener;
import android.decorationbest.jiajuol.com.utils.ClueConfigStore;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.DateUtil;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observer;

/**
 * 线索渠道统计
 */
public class ClueSourceNativeActivity extends AppBaseActivity {

    /**
     * Created inside the runnable posted in initView, so it is null until that runs; the month
     * button's click handler ignores taps while it is null.
     */
    private DatePickerPopWin pickerPopWin;
    private LinearLayout llPanel;
    private TextView tvStartDate, tvFilterItem;
    private TextView tvEnddate;
    private HeadView headView;
    private LinearLayout container;
    private SwipyRefreshLayout swipyContainer;
    /**
     * Query sent with every fetchClueStatistics call; fetchData sets begin_date and end_date in
     * place, and handleEnterClick sets source.
     */
    private RequestParams params;
    /**
     * yyyy-MM-dd strings, or the "全部" sentinel, which fetchData treats as no bound and drops from
     * params.
     */
    private String start_date = "";
    private String end_date = "";
    private RadioGroup rgOperationBottomPanel;
    private RadioButton rb_operation_bottom_5;
    /**
     * Range of the last month picked in the month picker; empty until a month is picked, and
     * restored when the month button is tapped while another range is active.
     */
    private String start_date_self_selection = "";
    private String end_date_self_selection = "";
    private String mouth_self_selection;
    /**
     * True while the month range is the active one: a tap on the month button then opens the
     * picker, otherwise the tap only restores the remembered month range.
     */
    Boolean isSelfSelection = true;
    private ClueConfig clueConfig;//配置
    private WJFilterDialog wjFilterDialog;
    /**
     * Channel groups from the clue config; empty until loaded, and the header channel button does
     * nothing while it is empty.
     */
    private List<ClueConfig.ConfigItem> sourceList = new ArrayList<>();
    private LinearLayout source_bg;
    private SimpleDateFormat date_Formater_2 = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat date_Formater_3 = new SimpleDateFormat("yyyy-MM");
    /**
     * Analytics payload reported at page end; fetchData rebuilds it from params on every query.
     */
    private AnalyEventMap eventData = new AnalyEventMap();

    public static void startActivity(Context context) {
        Intent i = new Intent(context, ClueSourceNativeActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_source_native);
        setStatusBar(R.color.color_theme_white, R.color.color_black);
        // initParams must run before initView, because the fetch posted there reads params and the
        // default dates.
        initParams();
        initHead();
        initView();
    }

    private void initParams() {
        params = new RequestParams();
        // Default range runs from the first of the current month to today, e.g. on the 15th it is
        // the 1st through the 15th.
        Calendar calendar = Calendar.getInstance();
        end_date = date_Formater_2.format(calendar.getTime());
        calendar.set(Calendar.DATE, 1);
        start_date = date_Formater_2.format(calendar.getTime());
        eventData.put("page_index", "1");
    }

    /**
     * 系统源
     */
    private void initSourceList() {

        // Loads only once; calling again with a filled list would prepend a second "全部" entry to
        // every group.
        if (sourceList.size() == 0) {
            clueConfig = ClueConfigStore.getConfig(this);
            // Without a cached config, it fetches one and re-reads the store in the callback; if
            // that is still null, sourceList stays empty and the channel button stays inert.
            if (null == clueConfig) {
                DecorationApiManager.getInstance(this).fetchClueConfig(new Runnable() {
                    @Override
                    public void run() {
                        clueConfig = ClueConfigStore.getConfig(ClueSourceNativeActivity.this);
                        if (clueConfig != null) {
                            sourceList = clueConfig.getItems();
                            addAllEntries();
                        }
                    }
                });
            } else {
                sourceList = clueConfig.getItems();
                addAllEntries();
            }
        }
    }

    /**
     * Puts a sub-item with id -1 at index 0 of each group; handleEnterClick collects every checked
     * sub-item, so a checked "all" entry is sent as "-1".
     */
    private void addAllEntries() {
        for (ClueConfig.ConfigItem configItem : sourceList) {
            ClueConfig.ConfigItem.ConfigSubItem configSubItem = new ClueConfig.ConfigItem.ConfigSubItem();
            configSubItem.setName("全部");
            configSubItem.setId(-1);
            configItem.getItems().add(0, configSubItem);
        }
    }

    /**
     * 添加数据
     *
     * @param items
     */
    private void addCountView(LinearLayout linearLayout, List<ClueStatistics.ListBean> items) {
        // One row per stage, each with weight 1 so rows share the width; the ratio is printed with
        // two decimals, e.g. a radio of 12.5 shows "(12.50%)".
        for (int i = 0; i < items.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_source_count_item, null);
            TextView tv_number = (TextView) view.findViewById(R.id.tv_number);
            TextView tv_text = (TextView) view.findViewById(R.id.tv_text);
            tv_number.setText(items.get(i).getCount() + "");
            tv_number.setTextColor(Color.parseColor(getRandColorCode(items.get(i).getName())));
            tv_text.setText(items.get(i).getName() + "(" + new DecimalFormat("0.00").format(items.get(i).getRadio()) + "%)");
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

            view.setLayoutParams(param);
            linearLayout.addView(view);
        }
    }

    /**
     * Fixed colour per stage name; any other name falls through to the light grey default.
     */
    private String getRandColorCode(String name) {
        switch (name) {
            case "量房":
                return "#AEB413";
            case "认领":
                return "#F46E39";
            case "见面":
                return "#B4B213";
            case "定金":
                return "#79CF47";
            case "签约":
                return "#53A23D";
            case "有效":
                return "#EB9B10";
        }
        return "#f7f7f7";
    }

    private void initView() {
        container = (LinearLayout) findViewById(R.id.container);
        swipyContainer = (SwipyRefreshLayout) findViewById(R.id.swipy_container);
        swipyContainer.setColorSchemeResources(R.color.color_theme, R.color.gray_mine_rank_index_tip);
        swipyContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Only a pull from the top triggers a new query.
                if (direction == SwipyRefreshLayoutDirection.TOP) {  // 刷新
                    fetchData();
                }
            }
        });

        initSourceList();

        rgOperationBottomPanel = (RadioGroup) findViewById(R.id.rg_operation_bottom_panel);
        rb_operation_bottom_5 = (RadioButton) findViewById(R.id.rb_operation_bottom_5);
        // Each preset sets both bounds, clears isSelfSelection so the next month-button tap
        // restores the month range, and then fetches.
        rgOperationBottomPanel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_operation_bottom_0:
                        isSelfSelection = false;
                        Calendar c4 = Calendar.getInstance();
                        c4.add(Calendar.DATE, -1);
                        // The "全部" sentinel makes fetchData remove both date params, so the query
                        // has no date bounds.
                        end_date = "全部";
                        start_date = "全部";
                        break;
                    case R.id.rb_operation_bottom_1:
                        isSelfSelection = false;
                        Calendar c3 = Calendar.getInstance();
                        // Yesterday: both bounds are the same day.
                        c3.add(Calendar.DATE, -1);
                        end_date = date_Formater_2.format(c3.getTime());
                        start_date = date_Formater_2.format(c3.getTime());
                        break;
                    case R.id.rb_operation_bottom_2:
                        isSelfSelection = false;
                        Calendar c1 = Calendar.getInstance();
                        end_date = date_Formater_2.format(c1.getTime());
                        start_date = date_Formater_2.format(c1.getTime());
                        break;
                    case R.id.rb_operation_bottom_3:
                        isSelfSelection = false;
                        // Seven days including today: today minus 6, e.g. an end on the 10th gives
                        // a start on the 4th.
                        Calendar c2 = Calendar.getInstance();
                        end_date = date_Formater_2.format(c2.getTime());
                        c2.add(Calendar.DATE, -6);
                        start_date = date_Formater_2.format(c2.getTime());
                        break;
                    // Other ids, including the month button, return without fetching; the month
                    // button's own click listener handles its range.
                    default:
                        return;
                }
                fetchData();

            }
        });
        // The listener is already set, so this initial check reaches the default branch and does
        // not fetch.
        rgOperationBottomPanel.check(R.id.rb_operation_bottom_5);

        Calendar calendar = Calendar.getInstance();
        String month = date_Formater_3.format(calendar.getTime());
        rb_operation_bottom_5.setText(month);
        rb_operation_bottom_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickerPopWin != null) {
                    if (isSelfSelection) {
                        pickerPopWin.showPopWin(ClueSourceNativeActivity.this);
                    } else {
                        // Restores the remembered month range, or falls back to the current month
                        // up to today, the same default as initParams.
                        if (!TextUtils.isEmpty(start_date_self_selection)) {
                            start_date = start_date_self_selection;
                        } else {
                            Calendar c1 = Calendar.getInstance();
                            c1.set(Calendar.DATE, 1);
                            start_date = date_Formater_2.format(c1.getTime());
                        }
                        if (!TextUtils.isEmpty(end_date_self_selection)) {
                            end_date = end_date_self_selection;
                        } else {
                            Calendar c2 = Calendar.getInstance();
                            end_date = date_Formater_2.format(c2.getTime());
                        }
                        fetchData();
                    }
                    // After either branch, the next tap on the month button opens the picker.
                    isSelfSelection = true;
                }
            }
        });
        LinearLayout ll_start_date = (LinearLayout) findViewById(R.id.ll_start_date);
        LinearLayout ll_end_date = (LinearLayout) findViewById(R.id.ll_end_date);
        llPanel = (LinearLayout) findViewById(R.id.ll_panel);
        tvStartDate = (TextView) findViewById(R.id.tv_start_date);
        tvEnddate = (TextView) findViewById(R.id.tv_end_date);
        //开始时间
        ll_start_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog();
            }
        });
        //结束时间
        ll_end_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog();
            }
        });
        // Posting runs the first fetch and the picker construction later on the UI thread, after
        // onCreate has finished.
        swipyContainer.post(new Runnable() {
            @Override
            public void run() {
                fetchData();

                pickerPopWin = new DatePickerPopWin.Builder(ClueSourceNativeActivity.this, new DatePickerPopWin.OnDatePickedListener() {

                    @Override
                    public void onDatePickCompleted(int year, int month, int day, String dateDesc) {
                        try {
                            // dateDesc is parsed as yyyy-MM-dd; a ParseException is only printed,
                            // and the range stays unchanged.
                            Date pickerDate = new SimpleDateFormat("yyyy-MM-dd").parse(dateDesc);
                            Calendar c1 = Calendar.getInstance();
                            c1.setTime(pickerDate);
                            c1.set(Calendar.DATE, 1);
                            start_date = date_Formater_2.format(c1.getTime());
                            // For the current month, the range ends today; for any other month, it
                            // ends on that month's last day, e.g. 29 for a February in a leap
                            // year.
                            if ((c1.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH)) && (c1.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR))) {
                                end_date = date_Formater_2.format(Calendar.getInstance().getTime());
                            } else {
                                c1.set(Calendar.DATE, c1.getActualMaximum(Calendar.DATE));
                                end_date = date_Formater_2.format(c1.getTime());
                            }
                            rb_operation_bottom_5.setText(date_Formater_3.format(c1.getTime()));//设置显示时间
                            // Remembered here so the month button can restore this range after a
                            // preset or custom range was used.
                            start_date_self_selection = start_date;
                            end_date_self_selection = end_date;
                            fetchData();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }).textConfirm("确定").//text of confirm button
                        textCancel("取消")
                        .btnTextSize(16)
                        .viewTextSize(25)
                        .colorCancel(Color.parseColor("#999999"))//color of cancel button
                        .colorConfirm(Color.parseColor("#009900"))//color of confirm button
                        .minYear(2016) //min year in loop
                        .dateChose(date_Formater_2.format(Calendar.getInstance().getTime())) // date chose when init popwindow
                        .build();
            }
        });
    }

    @Override
    public String getPageId() {
        return "page_channel_clue_statistics";
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
    }

    private void initHead() {
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitle("线索渠道统计");
        headView.setTitleColor(R.color.color_text_deep);
        //返回
        headView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        headView.getRightOneTextView().setTextColor(getResources().getColor(R.color.color_text_deep));
        //渠道
        headView.setRightText("渠道", new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored until the clue config has filled sourceList.
                if (sourceList.size() == 0) {
                    return;
                }
                initSourcePopup();
            }
        });
    }

    /**
     * 渠道
     */
    private void initSourcePopup() {
        wjFilterDialog = WJFilterDialog.newInstance(5,true);
        wjFilterDialog.setData(sourceList);
        wjFilterDialog.show(getSupportFragmentManager(), "");
        // Confirm rebuilds the source filter from the check flags; cancel only closes the dialog.
        wjFilterDialog.setBtnClickListener(new WJOnSelectListener() {
            @Override
            public void onSelectItem(int sectionPosition) {
                handleEnterClick();
            }

            @Override
            public void onCancelItem(int sectionPosition) {
                wjFilterDialog.dismiss();
            }
        });
    }



    /**
     * Builds a map from group id to the ids of its checked sub-items, skipping groups with none.
     * For example, group 3 with 7 and 8 checked gives {"3":["7","8"]} after JsonConverter, and the
     * header shows "渠道(2)". When nothing is checked, the source param is removed and the header
     * label resets.
     */
    private void handleEnterClick() {

        Map<String, List<String>> map = new HashMap<>();
        for (ClueConfig.ConfigItem configItem : sourceList) {
            List<String> itemIds = new ArrayList<>();

            for (ClueConfig.ConfigItem.ConfigSubItem subItem : configItem.getItems()) {
                if (subItem.isCheck()) {
                    itemIds.add(String.valueOf(subItem.getId()));
                }
            }
            if (itemIds.size() > 0) {
                map.put(String.valueOf(configItem.getId()), itemIds);
            }
        }
        int selectCount = 0;

        if (map.size() > 0) {
            Set<String> keys = map.keySet();
            for (String key : keys) {
                selectCount += map.get(key).size();
            }
        }
        TextView tvRight = headView.getRightOneTextView();
        if (selectCount == 0) {
            tvRight.setTextColor(getResources().getColor(R.color.color_text_deep));
            tvRight.setText("渠道");
            params.remove("source");
        } else {
            tvRight.setTextColor(getResources().getColor(R.color.color_theme));
            tvRight.setText("渠道("+selectCount+")");
            params.put("source", JsonConverter.toJsonString(map));
        }

        // Closes the dialog first, then queries with the updated params.
        wjFilterDialog.dismiss();
        fetchData();
    }

    /**
     * 获取数据
     */
    private void fetchData() {
        // Reports the page with the previous eventData and starts a new timer, so each query is
        // logged with the parameters that were in force before it.
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
        AnalyzeAgent.getInstance().onPageStart();
        swipyContainer.setRefreshing(true);
        // Empty values and the "全部" sentinel remove the bound rather than sending it.
        if (!TextUtils.isEmpty(start_date) && !start_date.equals("全部")) {
            params.put("begin_date", start_date);
        } else {
            params.remove("begin_date");
        }
        if (!TextUtils.isEmpty(end_date) && !end_date.equals("全部")) {
            params.put("end_date", end_date);
        } else {
            params.remove("end_date");
        }
        // Fresh map mirroring the updated params, reported at the next page end or the next fetch.
        eventData = new AnalyEventMap();
        eventData.put("page_index", "1");
        Set<String> keys = params.keySet();
        for (String key : keys) {
            eventData.put(key, params.get(key));
        }
        DecorationApiManager.getInstance(this)
                .fetchClueStatistics(params, new Observer<BaseResponse<List<ClueStatistics>>>() {
                    @Override
                    public void onCompleted() {
                        swipyContainer.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        swipyContainer.setRefreshing(false);
                    }

                    @Override
                    public void onNext(BaseResponse<List<ClueStatistics>> response) {
                        // OK renders the data; a relogin code shows the message and forces the
                        // login screen; any other code only shows the message.
                        if (Constants.RESPONSE_OK.equals(response.getCode())) {
                            initViewWhitData(response.getData());
                        } else if (Constants.RESPONSE_RELOGIN.equals(response.getCode())) {
                            ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                            LoginActivity.startActivityForceExit(ClueSourceNativeActivity.this);
                        } else {
                            ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                        }
                    }
                });

    }

    /**
     * Null data keeps the previous blocks; otherwise all blocks are replaced with one per
     * statistic.
     */
    private void initViewWhitData(List<ClueStatistics> data) {
        if (data == null)
            return;
        container.removeAllViews();
        for (ClueStatistics clueStatistics : data) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_funnel, null);
            FunnelTwoView funnelTwoView = (FunnelTwoView) view.findViewById(R.id.funnelview);
            LinearLayout count_view = (LinearLayout) view.findViewById(R.id.count_view);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
            tv_name.setText(clueStatistics.getName());
            // A single-day range shows one date, otherwise "start 至 end".
            tv_date.setText(start_date.equals(end_date) ? start_date : start_date + " 至 " + end_date);
            tvStartDate.setText(start_date + "");
            tvEnddate.setText(end_date + "");
            container.addView(view);
            // The block is added to the container before its stage rows and funnel data are filled
            // in.
            addCountView(count_view, clueStatistics.getList());
            funnelTwoView.setData(clueStatistics);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    private void showDateDialog() {
        // Receives the summed heights of the date panel, header and radio bar, measured at the
        // time of the click.
        SelectDayDialogFragment selecteDayDialogFragment = new SelectDayDialogFragment(this, 0, llPanel.getHeight() + headView.getHeight() + rgOperationBottomPanel.getHeight());
        selecteDayDialogFragment.show(getSupportFragmentManager(), "");
        selecteDayDialogFragment.setOnOkListener(new SelectDayDialogFragment.OnOkListener() {
            @Override
            public void onClickOk(List<String> list) {
                rgOperationBottomPanel.check(0);
                // Fewer than two picked dates leave the range unchanged and do not fetch.
                if (list.size() == 0) {
                    return;
                } else if (list.size() == 1) {
                    return;
                } else if (list.size() == 2) {
                    isSelfSelection = false;
                    // Orders the pair so the earlier date is the start: if DateUtil.isDateBefore
                    // says the first is not before the second, they are swapped, e.g. picking the
                    // 10th then the 3rd gives the 3rd to the 10th.
                    if (DateUtil.isDateBefore(list.get(0), list.get(1))) {
                        tvStartDate.setText(list.get(0));
                        tvEnddate.setText(list.get(1));
                        start_date = list.get(0);
                        end_date = list.get(1);
                    } else {
                        tvStartDate.setText(list.get(1));
                        tvEnddate.setText(list.get(0));
                        start_date = list.get(1);
                        end_date = list.get(0);
                    }
                    fetchData();
                }

            }
        });
    }

}
