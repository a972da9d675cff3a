/*
 * Date picker view that shows itself inside a Dialog and reports the chosen date as a string. show
 * records whether time is wanted, stores the listener, and puts this view into a new dialog. The
 * right button reads the YMDHPicker and formats year-month-day with zero padding, plus an hour and
 * a half-hour minute when time is shown. It then passes the string to the listener and closes the
 * dialog; the left button only closes it. updateDate moves the picker to a parsed date string, and
 * setMinDate and setMaxDate pass limits on to the picker.
 */
package android.decorationbest.jiajuol.com.pages.views.wj;

import android.app.Dialog;
import android.content.Context;
import android.decorationbest.jiajuol.com.R;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetor.base.common.utils.DateUtils;
import com.raltetor.base.common.utils.JLog;
import com.lany.picker.YMDHPicker;

import java.util.Calendar;
import java.util.Date;

public class WJDateDialogSimple extends LinearLayout {
    private Dialog alertDialog;
    private YMDHPicker ymdhPicker;
    private WJOnDateCheck listener;
    /**
     * Indexed by minute % 2: an even minute value gives "00" and an odd one gives "30".
     */
    private String[] minuts = new String[]{"00","30","00","30"};
    /**
     * Set by show and read when formatting, so a time part is appended only after show(true, ...).
     */
    private boolean showTimePicker;

    public interface WJOnDateCheck {
        void onSelectItem(String date);
    }

    public WJDateDialogSimple(Context context) {
        super(context);
        init(context, 0);
    }

    public WJDateDialogSimple(Context context, int futureYearSize) {
        super(context);
        init(context, futureYearSize);
    }

    public WJDateDialogSimple(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, 0);
    }

    public WJDateDialogSimple(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, 0);
    }

    private void init(Context context, int futureYearSize) {
        inflate(context, R.layout.layout_ymdhpicker, this);
        ymdhPicker = (YMDHPicker) findViewById(R.id.ymdhpicker);

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, futureYearSize);
        // Sets the lower limit to epoch millisecond 0; a later setMinDate call replaces it.
        ymdhPicker.setMinDate(0L);
        ymdhPicker.setOnDateChangedListener(new YMDHPicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(YMDHPicker picker, int year, int month, int dayOfMonth, int hourOfDay, int minute) {
                StringBuilder sb = new StringBuilder();
                sb.append(year).append("-");
                if (month + 1 < 10) {
                    sb.append("0");
                }
                sb.append(month + 1).append("-");

                if (dayOfMonth < 10) {
                    sb.append("0");
                }
                sb.append(dayOfMonth);
                if (showTimePicker) {
                    sb.append(" ").append(hourOfDay).append(":").append(minuts[minute%2]);
                }

            }
        });

        TextView rightButton = (TextView) findViewById(R.id.dialog_right_btn);
        TextView leftButton = (TextView) findViewById(R.id.dialog_left_btn);
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker's month is zero-based, so month 2 is written as "03", and day 5 is
                // padded to "05".
                StringBuilder sb = new StringBuilder();
                sb.append(ymdhPicker.getYear()).append("-");
                if (ymdhPicker.getMonth() + 1 < 10) {
                    sb.append("0");
                }
                sb.append(ymdhPicker.getMonth() + 1).append("-");

                if (ymdhPicker.getDayOfMonth() < 10) {
                    sb.append("0");
                }
                sb.append(ymdhPicker.getDayOfMonth());
                if (showTimePicker) {
                    // The hour is not zero-padded: hour 9 with minute value 1 appends " 9:30".
                    sb.append(" ").append(ymdhPicker.getHourOfDay()).append(":").append(minuts[ymdhPicker.getMinute()%2]);
                }
                if (listener != null) {
                    listener.onSelectItem(sb.toString());
                }
                // The dialog closes only after the listener has returned.
                dismissDialog();
            }
        });

        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
    }

    /**
     * alertDialog is cleared even when it was not showing. Exceptions from dismiss are logged, not
     * rethrown.
     */
    public void dismissDialog() {
        try {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            alertDialog = null;
        } catch (Exception ex) {
            JLog.e("ProgressDialogUtil", ex.toString());
        }
    }

    public void setMaxDate(long maxDate) {
        ymdhPicker.setMaxDate(maxDate);
    }
    public void setMinDate(long minDate) {
        ymdhPicker.setMinDate(minDate);
    }

    /**
     *
     * @param showTimePicker 是否显示时间
     * @param listener
     */
    public void show(boolean showTimePicker, final WJOnDateCheck listener){
        this.showTimePicker = showTimePicker;
        this.listener = listener;
        ymdhPicker.setIsShowTime(showTimePicker);

        showCustomViewDialog(getContext(), this);
    }

    public void showCustomViewDialog(Context mContext,View view) {
        try{
            if(alertDialog != null){
                alertDialog = null;
            }
            // A view can have only one parent, so this view is detached from any earlier dialog
            // before it is set as content again.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            if(null == alertDialog) {
                alertDialog = new Dialog(mContext, R.style.loading_dialog);
                // A fully transparent window background, so only this view's own layout is drawn.
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                alertDialog.setCancelable(true);
                alertDialog.setContentView(view, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
            }
            // Exceptions from building or showing the dialog are caught and logged here, not
            // passed to the caller.
            alertDialog.show();

        }catch(Exception ex){
            JLog.e("ProgressDialogUtil", ex.toString());
        }

    }

    public void updateDate(final String datatime) {
        if(ymdhPicker!=null){
            // Tries the date-time form first, then the date-only form; if both yield null the
            // picker is left unchanged.
            Date date = DateUtils.parse(datatime, "yyyy-MM-dd HH:mm:ss");
            if (date==null){
                date = DateUtils.parse(datatime, "yyyy-MM-dd");
            }
            if (date == null) {
                return;
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Only year, zero-based month, day and hour are passed, so the parsed minutes do not
            // reach the picker.
            ymdhPicker.updateDate(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.HOUR_OF_DAY));
        }

    }
}
