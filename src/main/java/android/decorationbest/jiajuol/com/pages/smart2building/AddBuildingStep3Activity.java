/*
 * Third step of adding a site: the user picks a planned start date on three wheel pickers, and the
 * screen shows the template's duration in days and the expected end date that follows from it.
 * Year, month and day are kept as zero-based picker positions. Changing a wheel rebuilds the
 * wheels below it so month and day stay valid before the date string is rebuilt. Tapping the
 * finish button sends the engineer id, template id and start date to the server. On success it
 * posts an OnAddBuildingSuccess event and opens the stage and process management page, and the
 * button stays disabled while the request is in flight.
 */
package android.decorationbest.jiajuol.com.pages.smart2building;

import android.app.Activity;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.callback.OnAddBuildingSuccess;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.pages.views.datepickmonth.LoopScrollListener;
import android.decorationbest.jiajuol.com.pages.views.datepickmonth.LoopView;
import android.decorationbest.jiajuol.com.pages.views.wj.WJBottomBtn;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raltetor.base.common.utils.DateUtils;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

public class AddBuildingStep3Activity extends AppBaseActivity {


    /**
     * Wheels for the three date parts; the listeners mirror their positions in yearPos, monthPos
     * and dayPos.
     */
    public LoopView monthLoopView,dayLoopView,yearLoopView;

    /**
     * minYear is 1900 and maxYear is the current year plus 100. The year wheel lists maxYear minus
     * minYear entries, so its last year is the current year plus 99.
     */
    private int minYear,maxYear;
    private static final int DEFAULT_MIN_YEAR = 1900;
    /**
     * Zero-based indexes into the wheel lists. The year index counts from minYear, the month index
     * follows Calendar.MONTH (0 is January) and the day index is the day of the month minus one.
     */
    private int yearPos=0;
    private int monthPos=0;
    private int dayPos=0;
    /**
     * The month and day lists are replaced by new lists whenever those wheels are rebuilt; the
     * casts to ArrayList below rely on them being ArrayLists.
     */
    List<String> yearList=new ArrayList<>();
    List<String> monthList=new ArrayList<>();
    List<String> dayList=new ArrayList<>();
    /**
     * currentStartDate is the start date sent on submit.
     */
    private String currentStartDate,engineer_id,engineer_title;
    private TextView tvExpectEndDate;
    private TextView tvProjectDuration;
    /**
     * Number of days the template lasts, 0 when the extra is missing; it feeds both the end date
     * and the duration label.
     */
    private int duration;
    private String templetId;
    private WJBottomBtn finishCreate;
    /**
     * While this is true, every year offers all twelve months; when it is false, the current year
     * stops at the current month.
     */
    private boolean isNotLimitDate=true;//是否不限制开始日期
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(R.color.color_theme_white,R.color.color_black);
        setContentView(R.layout.fragment_add_building_step_3);
        initParam();
        initView();
    }

    private void initParam() {
        Intent intent=getIntent();
        if(intent!=null){
            templetId=intent.getStringExtra("templet_id");
            duration=intent.getIntExtra("duration",0);
            engineer_id=intent.getStringExtra("engineer_id");
            engineer_title=intent.getStringExtra("engineer_title");
        }
        // Each wheel starts on today: if today is day 5 of the third month of year Y, yearPos is Y
        // minus 1900, monthPos is 2 and dayPos is 4.
        maxYear = Calendar.getInstance().get(Calendar.YEAR)+100;
        minYear=DEFAULT_MIN_YEAR;
        yearPos =Calendar.getInstance().get(Calendar.YEAR)-minYear;
        monthPos=Calendar.getInstance().get(Calendar.MONTH);
        dayPos= Calendar.getInstance().get(Calendar.DAY_OF_MONTH)-1;
    }
    private void initView() {
        initHeadView();
        findViewById(R.id.view_line_1).setBackgroundResource(R.color.color_theme);
        ((TextView)findViewById(R.id.tv_step_2)).setBackground(getResources().getDrawable(R.drawable.shape_bg_round_amount_sub_type_bule));
        ((TextView)findViewById(R.id.tv_building_plan)).setTextColor(getResources().getColor(R.color.color_theme));

        findViewById(R.id.view_line_2).setBackgroundResource(R.color.color_theme);
        ((TextView)findViewById(R.id.tv_step_3)).setBackground(getResources().getDrawable(R.drawable.shape_bg_round_amount_sub_type_bule));
        ((TextView)findViewById(R.id.tv_start_date)).setTextColor(getResources().getColor(R.color.color_theme));

        tvExpectEndDate= (TextView) findViewById(R.id.tv_expect_end_date);
        tvProjectDuration= (TextView) findViewById(R.id.tv_project_duration);
        finishCreate= (WJBottomBtn) findViewById(R.id.wj_finish_create);

        // The initial date is built with dots, while the wheel listeners rebuild it with dashes.
        // createBuilding sends it with dashes either way.
        currentStartDate=yearPos+minYear+"."+format2LenStr(monthPos+1)+"."+format2LenStr(dayPos+1);
        // The end date text is computed once here from today's date and the duration, then
        // recomputed by each wheel listener.
        tvExpectEndDate.setText(DateUtils.endDate(currentStartDate,duration));
        // The label shows the raw day count followed by 天.
        tvProjectDuration.setText(duration+"天");

        yearLoopView= (LoopView) findViewById(R.id.picker_year);
        monthLoopView= (LoopView) findViewById(R.id.picker_month);
        dayLoopView= (LoopView) findViewById(R.id.picker_day);

        finishCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createBuilding();
            }
        });
        // On a year change the months are rebuilt first because monthPos can be clamped, then the
        // days, and the date string is built last from the possibly clamped positions.
        yearLoopView.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {
                yearPos=item;
                initMonthPickerView();
                initDayPickerView();
                currentStartDate=(yearPos+minYear)+"-"+format2LenStr(monthPos + 1)+"-"+format2LenStr(dayPos+1);
                tvExpectEndDate.setText(DateUtils.getDotYear(DateUtils.getEndDate(currentStartDate,duration)));

            }
        });

        // A month change rebuilds only the day wheel, which can pull dayPos back; moving from day
        // 31 to a 30-day month sets dayPos from 30 to 29 before the string is built.
        monthLoopView.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {
                monthPos=item;
                initDayPickerView();
                currentStartDate=(yearPos+minYear)+"-"+format2LenStr(monthPos + 1)+"-"+format2LenStr(dayPos+1);
                tvExpectEndDate.setText(DateUtils.getDotYear(DateUtils.getEndDate(currentStartDate,duration)));

            }
        });

        // A day change needs no rebuild; it only refreshes the date string and the end date.
        dayLoopView.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {
                dayPos = item;
                currentStartDate=(yearPos+minYear)+"-"+format2LenStr(monthPos + 1)+"-"+format2LenStr(dayPos+1);
                tvExpectEndDate.setText(DateUtils.getDotYear(DateUtils.getEndDate(currentStartDate,duration)));

            }
        });
        // The month wheel is first filled by initPickerViews and the day wheel only by
        // initDayPickerView, so both calls are needed before the wheels show values.
        initPickerViews();
        initDayPickerView();
    }
    private void initHeadView() {
        HeadView headView= (HeadView) findViewById(R.id.head_view);
        headView.setTitle("添加工地");
        headView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Pads values below 10 with one leading zero, so 7 becomes "07" while 12 and year values stay
     * as they are.
     */
    public static String format2LenStr(int num) {
        return (num < 10) ? "0" + num : String.valueOf(num);
    }
    private void initPickerViews() {
        // Entry i is the year minYear + i followed by 年.
        int yearCount = maxYear - minYear;
        for (int i = 0; i < yearCount; i++) {
            yearList.add(format2LenStr(minYear + i)+"年");
        }
        // Always 12 while isNotLimitDate is true.
        int month = isNotLimitDate?12: Calendar.getInstance().get(Calendar.MONTH)+1;
        for (int i = 0; i < month; i++) {
            monthList.add(format2LenStr(i + 1)+"月");
        }
        yearLoopView.setDataList((ArrayList<String>) yearList);
        yearLoopView.setInitPosition(yearPos);
        monthLoopView.setDataList((ArrayList<String>) monthList);
        monthLoopView.setInitPosition(monthPos);
    }
    private void initDayPickerView(){
        Calendar calendar = Calendar.getInstance();
        // The day is set to 1 before the year and month so a lenient Calendar does not roll over.
        // On the 31st, setting the month to February would otherwise move into March and report 31
        // days.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        dayList=new ArrayList<>();
        calendar.set(Calendar.YEAR, minYear+yearPos);
        calendar.set(Calendar.MONTH, monthPos);
        // getActualMaximum gives 28 to 31 and accounts for leap years, so February can offer 29
        // entries.
        int day = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // keep the selected day inside the new month
        if(dayPos>=day){
            dayPos=day-1;
        }
        // Days are listed from 01日 to the month's last day, and dayPos is then shown on the
        // freshly built list.
        for (int i = 0; i < day; i++) {
            dayList.add(format2LenStr(i + 1)+"日");
        }
        dayLoopView.setDataList((ArrayList<String>) dayList);
        dayLoopView.setInitPosition(dayPos);
    }
    private void initMonthPickerView(){
        Calendar calendar = Calendar.getInstance();
        monthList=new ArrayList<>();
        calendar.set(Calendar.YEAR, minYear+yearPos);
        int month=12;
        // The months are limited only when the chosen year is the current year and limiting is on;
        // otherwise all twelve stay.
        if((calendar.get(Calendar.YEAR)==Calendar.getInstance().get(Calendar.YEAR))&&(!isNotLimitDate)){
            month = Calendar.getInstance().get(Calendar.MONTH)+1;
            // Pulls monthPos back to the current month so the position stays inside the shortened
            // list.
            if(monthPos>Calendar.getInstance().get(Calendar.MONTH)){
                monthPos=Calendar.getInstance().get(Calendar.MONTH);
            }
        }
        for (int i = 0; i < month; i++) {
            monthList.add(format2LenStr(i + 1) + "月");
        }
        monthLoopView.setDataList((ArrayList<String>) monthList);
        monthLoopView.setInitPosition(monthPos);
    }

    /**
     * Sends the engineer id as id, the template id as tid and the start date to
     * matchEngineerTemplate.
     */
    private void createBuilding() {
        RequestParams requestParams=new RequestParams();
        requestParams.put("id",engineer_id);
        requestParams.put("tid",templetId);
        requestParams.put("plan_start_date",currentStartDate.replace(".","-"));
        // The loading dialog and the disabled button block a second submit until the request ends;
        // onCompleted or onError, whichever ends the Observer, undoes both.
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        setBtnEnable(false);
        DecorationApiManager.getInstance(this).matchEngineerTemplate(requestParams, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
                setBtnEnable(true);
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                setBtnEnable(true);
                ToastView.showNetWorkExceptionAutoDissmiss(AddBuildingStep3Activity.this, e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                // Codes are checked in the order OK, relogin, no permissions; any other code only
                // shows the server's message and leaves the user on this page.
                if(Constants.RESPONSE_OK.equals(baseResponse.getCode())){
                    // An OnAddBuildingSuccess event is posted on the default bus before the app moves on to
                    // the stage management page.
                    EventBus.getDefault().post(new OnAddBuildingSuccess());
                    ToastView.showAutoDismiss(AddBuildingStep3Activity.this,baseResponse.getDescription());
                    // engineer_title, received from step 2, goes on to the management page
                    // together with the engineer id.
                    ManagerStageAndProcessActivity.startActivity(AddBuildingStep3Activity.this, engineer_id,engineer_title);
                }else if(baseResponse.getCode().equals(Constants.RESPONSE_RELOGIN)){
                    LoginActivity.startActivityForceExit(AddBuildingStep3Activity.this);
                }else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                    ToastRedirect.showToastAndGoHome(AddBuildingStep3Activity.this, baseResponse.getDescription());
                }else{
                    ToastView.showAutoDismiss(AddBuildingStep3Activity.this,baseResponse.getDescription());
                }
            }
        });
    }
    /**
     * Only the colour and the clickable and enabled flags change; the label text is the same
     * finish-create string in both states.
     */
    private void setBtnEnable(boolean isEnable){
        if(isEnable){
            finishCreate.setTextAndColor(this.getResources().getString(R.string.finish_create), this.getResources().getColor(R.color.color_theme));
            finishCreate.setClickable(true);
            finishCreate.setEnabled(true);
        }else{
            finishCreate.setTextAndColor(this.getResources().getString(R.string.finish_create), this.getResources().getColor(R.color.color_text_light));
            finishCreate.setClickable(false);
            finishCreate.setEnabled(false);
        }
    }
    /**
     * Takes an Activity rather than a Context because it calls overridePendingTransition on the
     * caller right after starting, suppressing the opening animation.
     */
    public static void startActivity(Activity activity,String engineer_id,String engineer_title,String templetId,int duration) {
        Intent intent = new Intent(activity, AddBuildingStep3Activity.class);
        intent.putExtra("engineer_id",engineer_id);
        intent.putExtra("engineer_title",engineer_title);
        intent.putExtra("templet_id",templetId);
        intent.putExtra("duration",duration);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }
    @Override
    public String getPageId() {
        return null;
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish so no closing animation plays.
        overridePendingTransition(0, 0);
    }
}
