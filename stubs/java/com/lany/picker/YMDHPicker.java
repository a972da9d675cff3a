/*
 * Stand-in for lany's YMDHPicker (com.lany.picker, not served by any reachable registry). Written from this
 * app's callers: four wheels (year, month 1..12, day, hour) built in code from android.widget.NumberPicker,
 * starting at the current hour. The month is 0-based as in Calendar; the picker chooses to the hour, so the
 * minute is always 0. The date stays within setMinDate..setMaxDate (default 1900-01-01 to 2100-12-31, taken
 * to the hour). setIsShowTime(false) hides the hour wheel. A change made on a wheel calls
 * OnDateChangedListener.onDateChanged; updateDate and the setters do not.
 */
package com.lany.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;

public class YMDHPicker extends FrameLayout {

    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private final NumberPicker hourPicker;
    private final Calendar current = Calendar.getInstance();
    private final Calendar minDate = Calendar.getInstance();
    private final Calendar maxDate = Calendar.getInstance();
    private OnDateChangedListener listener;

    public YMDHPicker(Context context) {
        this(context, null);
    }

    public YMDHPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        minDate.clear();
        minDate.set(1900, Calendar.JANUARY, 1);
        maxDate.clear();
        maxDate.set(2100, Calendar.DECEMBER, 31, 23, 0);
        toHour(current);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        yearPicker = addWheel(wheels, "年");
        monthPicker = addWheel(wheels, "月");
        dayPicker = addWheel(wheels, "日");
        hourPicker = addWheel(wheels, "时");
        addView(wheels, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        showCurrent();
    }

    /** A wheel followed by its unit; the hour wheel and its unit hide together. */
    private NumberPicker addWheel(LinearLayout wheels, String unit) {
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.HORIZONTAL);
        column.setGravity(Gravity.CENTER);
        NumberPicker wheel = new NumberPicker(getContext());
        wheel.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                onWheelChanged(picker, newVal);
            }
        });
        column.addView(wheel, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TextView label = new TextView(getContext());
        label.setText(unit);
        column.addView(label, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        wheels.addView(column, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private void onWheelChanged(NumberPicker wheel, int value) {
        if (wheel == yearPicker || wheel == monthPicker) {
            int year = wheel == yearPicker ? value : current.get(Calendar.YEAR);
            int month = wheel == monthPicker ? value - 1 : current.get(Calendar.MONTH);
            // Keep the day inside the new month (31 January to February gives its last day).
            Calendar first = Calendar.getInstance();
            first.clear();
            first.set(year, month, 1);
            int day = Math.min(current.get(Calendar.DAY_OF_MONTH), first.getActualMaximum(Calendar.DAY_OF_MONTH));
            current.set(year, month, day);
        } else if (wheel == dayPicker) {
            current.set(Calendar.DAY_OF_MONTH, value);
        } else {
            current.set(Calendar.HOUR_OF_DAY, value);
        }
        showCurrent();
        if (listener != null) {
            listener.onDateChanged(this, getYear(), getMonth(), getDayOfMonth(), getHourOfDay(), getMinute());
        }
    }

    /** Clamps the date into the allowed range and sets every wheel's range and value from it. */
    private void showCurrent() {
        if (current.before(minDate)) {
            current.setTimeInMillis(minDate.getTimeInMillis());
        } else if (current.after(maxDate)) {
            current.setTimeInMillis(maxDate.getTimeInMillis());
        }
        int year = current.get(Calendar.YEAR);
        int month = current.get(Calendar.MONTH);
        int day = current.get(Calendar.DAY_OF_MONTH);
        boolean minYear = year == minDate.get(Calendar.YEAR);
        boolean maxYear = year == maxDate.get(Calendar.YEAR);
        boolean minMonth = minYear && month == minDate.get(Calendar.MONTH);
        boolean maxMonth = maxYear && month == maxDate.get(Calendar.MONTH);
        boolean minDay = minMonth && day == minDate.get(Calendar.DAY_OF_MONTH);
        boolean maxDay = maxMonth && day == maxDate.get(Calendar.DAY_OF_MONTH);
        setWheel(yearPicker, minDate.get(Calendar.YEAR), maxDate.get(Calendar.YEAR), year);
        // The month wheel shows 1..12 for the 0-based month.
        setWheel(monthPicker, (minYear ? minDate.get(Calendar.MONTH) : 0) + 1,
                (maxYear ? maxDate.get(Calendar.MONTH) : 11) + 1, month + 1);
        setWheel(dayPicker, minMonth ? minDate.get(Calendar.DAY_OF_MONTH) : 1,
                maxMonth ? maxDate.get(Calendar.DAY_OF_MONTH) : current.getActualMaximum(Calendar.DAY_OF_MONTH), day);
        setWheel(hourPicker, minDay ? minDate.get(Calendar.HOUR_OF_DAY) : 0,
                maxDay ? maxDate.get(Calendar.HOUR_OF_DAY) : 23, current.get(Calendar.HOUR_OF_DAY));
    }

    private static void setWheel(NumberPicker wheel, int min, int max, int value) {
        // Widen first so the new bounds never cross the old ones.
        wheel.setMinValue(Math.min(min, wheel.getMinValue()));
        wheel.setMaxValue(Math.max(max, wheel.getMaxValue()));
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setValue(value);
        wheel.setWrapSelectorWheel(false);
    }

    private static void toHour(Calendar calendar) {
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    public void setOnDateChangedListener(OnDateChangedListener listener) {
        this.listener = listener;
    }

    public void setMinDate(long minDate) {
        this.minDate.setTimeInMillis(minDate);
        toHour(this.minDate);
        showCurrent();
    }

    public void setMaxDate(long maxDate) {
        this.maxDate.setTimeInMillis(maxDate);
        toHour(this.maxDate);
        showCurrent();
    }

    public void setIsShowTime(boolean showTime) {
        ((View) hourPicker.getParent()).setVisibility(showTime ? View.VISIBLE : View.GONE);
    }

    public void updateDate(int year, int month, int dayOfMonth, int hourOfDay) {
        current.clear();
        current.set(year, month, dayOfMonth, hourOfDay, 0);
        showCurrent();
    }

    public int getYear() {
        return current.get(Calendar.YEAR);
    }

    /** 0-based, as in Calendar. */
    public int getMonth() {
        return current.get(Calendar.MONTH);
    }

    public int getDayOfMonth() {
        return current.get(Calendar.DAY_OF_MONTH);
    }

    public int getHourOfDay() {
        return current.get(Calendar.HOUR_OF_DAY);
    }

    public int getMinute() {
        return current.get(Calendar.MINUTE);
    }

    public interface OnDateChangedListener {
        void onDateChanged(YMDHPicker picker, int year, int month, int dayOfMonth, int hourOfDay, int minute);
    }
}
