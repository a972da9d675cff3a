package com.raltetor.base.common.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date text as the server sends it ("yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss") turned into the forms
 * the screens show. A text that does not start with such a date comes back unchanged, null as "".
 */
public class DateUtils {

    private static final String DAY = "yyyy-MM-dd";
    private static final String DAY_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * The text parsed with the pattern, or null when it doesn't match.
     */
    public static Date parse(String date, String pattern) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Milliseconds since 1970 of the text read with the pattern, local time; 0 when it doesn't
     * match.
     */
    public static long dateToUnixTimestamp(String date, String pattern) {
        Date d = parse(date, pattern);
        return d == null ? 0 : d.getTime();
    }

    public static String getNowTime() {
        return getNowTime(DAY_TIME);
    }

    public static String getNowTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /**
     * "2019-03-08 10:20:30" to "2019-03-08".
     */
    public static String getDay(String date) {
        return reformat(date, DAY, DAY);
    }

    /**
     * "2019-03-08 10:20:30" to "2019-03-08 10:20".
     */
    public static String getRemoveSecond(String date) {
        return reformat(date, "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm");
    }

    /**
     * "2019-03-08" to "03.08".
     */
    public static String getRemoveYear(String date) {
        return reformat(date, DAY, "MM.dd");
    }

    /**
     * "2019-03-08" to "03/08".
     */
    public static String getRemoveYearSprit(String date) {
        return reformat(date, DAY, "MM/dd");
    }

    /**
     * "2019-03-08" to "2019/03/08".
     */
    public static String getYearSprit(String date) {
        return reformat(date, DAY, "yyyy/MM/dd");
    }

    /**
     * "2019-03-08 10:20:30" to "2019/03/08".
     */
    public static String getDateSprit(String date) {
        return reformat(date, DAY, "yyyy/MM/dd");
    }

    /**
     * "2019-03-08" to "2019.03.08".
     */
    public static String getDotYear(String date) {
        return reformat(date, DAY, "yyyy.MM.dd");
    }

    /**
     * The day duration days after startDate, both "yyyy-MM-dd": ("2019-03-08", 10) gives
     * "2019-03-18", the same count DateUtil.daysBetween gives back.
     */
    public static String getEndDate(String startDate, int duration) {
        return addDays(startDate, duration, DAY);
    }

    /**
     * getEndDate for dotted dates: ("2019.03.08", 10) gives "2019.03.18".
     */
    public static String endDate(String startDate, int duration) {
        return addDays(startDate, duration, "yyyy.MM.dd");
    }

    private static String addDays(String startDate, int duration, String pattern) {
        Date start = parse(startDate, pattern);
        if (start == null) {
            return startDate == null ? "" : startDate;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(start);
        calendar.add(Calendar.DAY_OF_MONTH, duration);
        return new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime());
    }

    private static String reformat(String date, String inPattern, String outPattern) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        Date d = parse(date, inPattern);
        if (d == null) {
            return date;
        }
        return new SimpleDateFormat(outPattern, Locale.US).format(d);
    }
}
