package android.decorationbest.jiajuol.com.calendar.utils;

import android.decorationbest.jiajuol.com.calendar.date.DateUtils;

public class CalendarUtil {

    /** Today as "yyyy-M-d" without zero padding, the form the day cells compare with. */
    public static String getString() {
        return DateUtils.getCurrentDate();
    }
}
