/*
 * Month (or day) picker shown as a full-screen PopupWindow whose panel holds year, month and
 * optional day LoopViews. The constructor applies the Builder settings, reads the start date and
 * then fills the wheels in order: year, month, day. Each wheel's list depends on the wheels before
 * it, so a year change rebuilds month and day, and a month change rebuilds day. Any click reaches
 * onClick, which reports the date only for confirm and always dismisses.
 */
package android.decorationbest.jiajuol.com.pages.views.datepickmonth;

import android.app.Activity;
import android.content.Context;
import android.decorationbest.jiajuol.com.R;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Bottom popup with year and month wheels (and a day wheel with showDayMonthYear). Confirm hands
 * the picked date to the listener as "yyyy-MM-dd" (the 1st of the month without the day wheel)
 * and closes; cancel or a tap above the panel just closes. Unless isNotLimitDate is set, no date
 * after today can be picked.
 */
public class DatePickerPopWin extends PopupWindow implements View.OnClickListener {

    /**
     * Holds every setting, the listener included, and is read again on each wheel rebuild.
     */
    private final Builder builder;
    private final View contentView;
    private final LoopView yearLoopView;
    private final LoopView monthLoopView;
    private final LoopView dayLoopView;
    /**
     * yearPos counts from minYear, while monthPos and dayPos are 0-based. All three are clamped to
     * their wheels' current lengths when those wheels are rebuilt.
     */
    private int yearPos;
    private int monthPos;
    private int dayPos;

    private DatePickerPopWin(Builder builder) {
        this.builder = builder;
        contentView = LayoutInflater.from(builder.context).inflate(R.layout.layout_date_picker, null);
        Button cancelBtn = (Button) contentView.findViewById(R.id.btn_cancel);
        Button confirmBtn = (Button) contentView.findViewById(R.id.btn_confirm);
        View pickerContainer = contentView.findViewById(R.id.container_picker);
        yearLoopView = (LoopView) contentView.findViewById(R.id.picker_year);
        monthLoopView = (LoopView) contentView.findViewById(R.id.picker_month);
        dayLoopView = (LoopView) contentView.findViewById(R.id.picker_day);

        cancelBtn.setText(builder.textCancel);
        cancelBtn.setTextColor(builder.colorCancel);
        cancelBtn.setTextSize(builder.btnTextSize);
        confirmBtn.setText(builder.textConfirm);
        confirmBtn.setTextColor(builder.colorConfirm);
        confirmBtn.setTextSize(builder.btnTextSize);
        yearLoopView.setTextSize(builder.viewTextSize);
        monthLoopView.setTextSize(builder.viewTextSize);
        dayLoopView.setTextSize(builder.viewTextSize);
        dayLoopView.setVisibility(builder.showDayMonthYear ? View.VISIBLE : View.GONE);

        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        // The popup fills the screen, so a tap outside the panel lands on contentView. Its id is
        // not btn_confirm, so onClick simply dismisses.
        contentView.setOnClickListener(this);
        // Taps on the panel itself must not reach the dimmed background, which closes the popup.
        pickerContainer.setClickable(true);

        // Wheel callbacks only come after a user scroll settles. setInitPosition inside the
        // rebuilds does not call back, so rebuilding cannot loop.
        yearLoopView.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {
                yearPos = item;
                initMonthPickerView();
                initDayPickerView();
            }
        });
        monthLoopView.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {
                monthPos = item;
                initDayPickerView();
            }
        });
        dayLoopView.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {
                dayPos = item;
            }
        });

        // The start date is read before the wheels are built, so that each init method clamps the
        // chosen positions to the lists it creates.
        setChosenDate(builder.dateChose);
        initYearPickerView();
        initMonthPickerView();
        initDayPickerView();

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // A fully transparent background, so only the inflated layout is visible.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    /**
     * Starts from the given "yyyy-MM-dd" date, or today when it is empty or unreadable.
     */
    private void setChosenDate(String date) {
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(date)) {
            try {
                // On a parse failure the calendar keeps today.
                calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // With a start year before minYear this goes negative. initYearPickerView clamps it.
        yearPos = calendar.get(Calendar.YEAR) - builder.minYear;
        monthPos = calendar.get(Calendar.MONTH);
        dayPos = calendar.get(Calendar.DAY_OF_MONTH) - 1;
    }

    private int lastYear() {
        // With the default maxYear of next year and limiting on, the last year is the current
        // year. With isNotLimitDate it is maxYear.
        return builder.isNotLimitDate ? builder.maxYear : Math.min(builder.maxYear, Calendar.getInstance().get(Calendar.YEAR));
    }

    private boolean isCurrentYearLimited() {
        // True only when limiting is on and the selected year is the current year. In that case
        // the month and day wheels stop at today.
        return !builder.isNotLimitDate && builder.minYear + yearPos == Calendar.getInstance().get(Calendar.YEAR);
    }

    private void initYearPickerView() {
        ArrayList<String> years = new ArrayList<>();
        for (int year = builder.minYear; year <= lastYear(); year++) {
            years.add(year + "年");
        }
        // Keeps yearPos inside the list. An empty list (minYear after the last year) gives 0.
        yearPos = Math.max(0, Math.min(yearPos, years.size() - 1));
        yearLoopView.setDataList(years);
        yearLoopView.setInitPosition(yearPos);
    }

    private void initMonthPickerView() {
        // For example, in March (MONTH 2) the current year offers only 3 months.
        int months = isCurrentYearLimited() ? Calendar.getInstance().get(Calendar.MONTH) + 1 : 12;
        ArrayList<String> list = new ArrayList<>();
        for (int i = 1; i <= months; i++) {
            list.add(format2LenStr(i) + "月");
        }
        // A month picked in another year is pulled back to the last allowed month when the wheel
        // shrinks.
        monthPos = Math.min(monthPos, months - 1);
        monthLoopView.setDataList(list);
        monthLoopView.setInitPosition(monthPos);
    }

    private void initDayPickerView() {
        Calendar calendar = Calendar.getInstance();
        // The day is set to 1 before the year and month. Otherwise a today of the 31st set into a
        // shorter month would roll over into the next one.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, builder.minYear + yearPos);
        calendar.set(Calendar.MONTH, monthPos);
        // The real length of the selected month, for example 29 for February of a leap year.
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar today = Calendar.getInstance();
        // In the current month of the current year the day wheel ends at today.
        if (isCurrentYearLimited() && monthPos == today.get(Calendar.MONTH)) {
            days = today.get(Calendar.DAY_OF_MONTH);
        }
        ArrayList<String> list = new ArrayList<>();
        for (int i = 1; i <= days; i++) {
            list.add(format2LenStr(i) + "日");
        }
        // For example, day 31 picked in January becomes index 27 (the 28th) after switching to
        // February of a non-leap year.
        dayPos = Math.min(dayPos, days - 1);
        dayLoopView.setDataList(list);
        dayLoopView.setInitPosition(dayPos);
    }

    private static String format2LenStr(int num) {
        return (num < 10) ? "0" + num : String.valueOf(num);
    }

    public void showPopWin(Activity activity) {
        // Calls are ignored when the activity is null or the popup is already open.
        if (activity != null && !isShowing()) {
            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            int year = builder.minYear + yearPos;
            int month = monthPos + 1;
            // Without the day wheel the result is always the 1st, for example "2020-05-01".
            int day = builder.showDayMonthYear ? dayPos + 1 : 1;
            String dateDesc = year + "-" + format2LenStr(month) + "-" + format2LenStr(day);
            if (builder.listener != null) {
                builder.listener.onDatePickCompleted(year, month, day, dateDesc);
            }
        }
        // Runs for cancel, confirm and background taps alike.
        dismiss();
    }

    public interface OnDatePickedListener {
        /**
         * month and day count from 1; dateDesc is "yyyy-MM-dd".
         */
        void onDatePickCompleted(int year, int month, int day, String dateDesc);
    }

    /**
     * Collects the popup's settings. Each setter returns the builder, and build creates the popup
     * from the values set so far.
     */
    public static class Builder {
        private final Context context;
        private final OnDatePickedListener listener;
        private String textCancel = "取消";
        private String textConfirm = "确定";
        private int colorCancel = 0xFF999999;
        private int colorConfirm = 0xFF303F9F;
        private int btnTextSize = 16;
        private int viewTextSize = 25;
        private int minYear = 1900;
        /**
         * One year after the current one by default. When dates are limited, lastYear caps it at
         * the current year anyway.
         */
        private int maxYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        private boolean showDayMonthYear;
        private boolean isNotLimitDate;
        /**
         * An empty string makes the wheels start at today.
         */
        private String dateChose = "";

        public Builder(Context context, OnDatePickedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder textCancel(String textCancel) {
            this.textCancel = textCancel;
            return this;
        }

        public Builder textConfirm(String textConfirm) {
            this.textConfirm = textConfirm;
            return this;
        }

        public Builder colorCancel(int colorCancel) {
            this.colorCancel = colorCancel;
            return this;
        }

        public Builder colorConfirm(int colorConfirm) {
            this.colorConfirm = colorConfirm;
            return this;
        }

        /**
         * Button text size in sp.
         */
        public Builder btnTextSize(int btnTextSize) {
            this.btnTextSize = btnTextSize;
            return this;
        }

        /**
         * Wheel text size in sp.
         */
        public Builder viewTextSize(int viewTextSize) {
            this.viewTextSize = viewTextSize;
            return this;
        }

        public Builder minYear(int minYear) {
            this.minYear = minYear;
            return this;
        }

        public Builder maxYear(int maxYear) {
            this.maxYear = maxYear;
            return this;
        }

        /**
         * Adds the day wheel.
         */
        public Builder showDayMonthYear(boolean showDayMonthYear) {
            this.showDayMonthYear = showDayMonthYear;
            return this;
        }

        /**
         * Lets dates after today be picked.
         */
        public Builder isNotLimitDate(boolean isNotLimitDate) {
            this.isNotLimitDate = isNotLimitDate;
            return this;
        }

        /**
         * The date the wheels start at, "yyyy-MM-dd".
         */
        public Builder dateChose(String dateChose) {
            this.dateChose = dateChose;
            return this;
        }

        public DatePickerPopWin build() {
            return new DatePickerPopWin(this);
        }
    }
}
