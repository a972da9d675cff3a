package android.decorationbest.jiajuol.com.calendar.date;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Picked days travel as "yyyy-MM-dd" strings, the form the date-range requests send.
 */
public class DateConvertUtils {
    private static final String PATTERN = "yyyy-MM-dd";

    public static String formatDate(Date date) {
        return new SimpleDateFormat(PATTERN).format(date);
    }

    /** Unparseable text gives the current time. */
    public static Date parseDate(String date) {
        try {
            return new SimpleDateFormat(PATTERN).parse(date);
        } catch (ParseException e) {
            return new Date();
        }
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
