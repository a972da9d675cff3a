/*
 * Turns date-time strings into display text and yes/no comparisons. getRencentTime parses a
 * "yyyy-MM-dd HH:mm:ss" string and measures the gap to the current clock. From that gap it picks a
 * relative phrase (a count plus a seconds, minutes, hours or days suffix), or falls back to a
 * plain yyyy-MM-dd date through getFormaterDate. The toX helpers chain integer divisions of a
 * millisecond count. isToday and isCompareDay parse their inputs with their own patterns and
 * compare calendar fields or epoch milliseconds, and every call builds a new SimpleDateFormat, so
 * calls share no formatter.
 */
package android.decorationbest.jiajuol.com.utils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeUtils {

    /**
     * Suffixes added after a count, e.g. 5 + ONE_MINUTE_AGO gives "5分钟前".
     */
    private static final String ONE_SECOND_AGO = "秒前";
    private static final String ONE_MINUTE_AGO = "分钟前";
    private static final String ONE_HOUR_AGO = "小时前";
    private static final String ONE_DAY_AGO = "天前";
    private static final String ONE_MONTH_AGO = "月前";
    private static final String ONE_YEAR_AGO = "年前";
    /**
     * Durations in milliseconds: 60,000 = 60 × 1000, 3,600,000 = 60 minutes, 86,400,000 = 24
     * hours.
     */
    private static final long ONE_MINUTE = 60000L;
    private static final long ONE_HOUR = 3600000L;
    private static final long ONE_DAY = 86400000L;
    private static final long ONE_WEEK = 604800000L;

    /**
     * 根据标准的 yyyy-MM-dd HH:mm:ss 字符格式的文本,得到近距离的相对时间。 <br/>
     * sample: 2分钟前 ,1天前 <br/>
     *
     * @param time 标准格式的时间字符串文本
     * @return 相对时间的文本
     */
    public static String getRencentTime(String time) {
        String ftime = "";
        SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date fdate = null;
        try {
            // On a parse failure the stack trace is printed and fdate stays null, which the next
            // check turns into the fixed unknown-time text.
            fdate = formate.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (fdate == null)
            return "未知时间";
        // The gap is now minus the parsed instant, so a timestamp in the future gives a negative
        // value.
        long diff = (new Date()).getTime() - fdate.getTime();
        // Future times are not phrased relatively; they show only their yyyy-MM-dd date.
        if (diff < 0) {
            ftime = getFormaterDate(fdate);
        } else if (diff < ONE_MINUTE) {
            long seconds = toSeconds(diff);
            // The count is clamped to at least 1 so "0秒前" never appears, e.g. a gap of 400 ms
            // gives 0 seconds and then "1秒前".
            ftime = (seconds <= 0 ? 1 : seconds) + ONE_SECOND_AGO;
        } else if (diff < 45 * ONE_MINUTE) {
            long minutes = toMinutes(diff);
            ftime = (minutes <= 0 ? 1 : minutes) + ONE_MINUTE_AGO;
        } else if (diff < 24 * ONE_HOUR) {
            long hours = toHours(diff);
            ftime = (hours <= 0 ? 1 : hours) + ONE_HOUR_AGO;
        } else if (diff < 7 * ONE_DAY) {
            long days = toDays(diff);
            ftime = (days <= 0 ? 1 : days) + ONE_DAY_AGO;
        } else {
            ftime = getFormaterDate(fdate);
        }
        return ftime;
    }

    /**
     * 得到格式化后的日期 yyyy-MM-dd格式
     *
     * @param date
     * @return
     */
    private static String getFormaterDate(Date date) {
        SimpleDateFormat date_Formater = new SimpleDateFormat("yyyy-MM-dd");
        return date_Formater.format(date);
    }

    /**
     * Each helper divides the previous helper's result, truncating at every step, e.g. 125,000 ms
     * gives 125 seconds and then 2 minutes.
     */
    private static long toSeconds(long date) {
        return date / 1000L;
    }

    private static long toMinutes(long date) {
        return toSeconds(date) / 60L;
    }

    private static long toHours(long date) {
        return toMinutes(date) / 60L;
    }

    private static long toDays(long date) {
        return toHours(date) / 24L;
    }

    private static long toMonths(long date) {
        return toDays(date) / 30L;
    }

    private static long toYears(long date) {
        return toMonths(date) / 365L;
    }

    /**
     * compare selected date with now
     *
     * @param   date
     * @return true if the date is today or earlier, else false
     */
    public static boolean isToday(String date) {
        String formatStr = "yyyy-MM-dd hh:mm:ss";
        SimpleDateFormat smft = new SimpleDateFormat(formatStr);
        Date d1 = null;
        try {
            d1 = smft.parse(date);
        } catch (ParseException e) {
            // Any unparseable input answers false rather than throwing.
            Log.e("解析日期错误", "解析日期错误");
            return false;
        }
        // Year, month and day of both calendars are compared first, so any time on the current day
        // counts as today, whatever its hour.
        Calendar c1 = Calendar.getInstance();
        c1.setTime(d1);
        int year1 = c1.get(Calendar.YEAR);
        int month1 = c1.get(Calendar.MONTH) + 1;
        int day1 = c1.get(Calendar.DAY_OF_MONTH);

        Calendar c2 = Calendar.getInstance();
        Date d2 = new Date();
        c2.setTime(d2);
        int year2 = c2.get(Calendar.YEAR);
        int month2 = c2.get(Calendar.MONTH) + 1;
        int day2 = c2.get(Calendar.DAY_OF_MONTH);
        if (year1 == year2 && month1 == month2 && day1 == day2)
            return true;
        else
            return c1.getTimeInMillis() < c2.getTimeInMillis();
    }

    /**
     * compare whether the first date is before the second
     *
     * @param   dateStr1
     * @param   dateStr2
     * @return  c1.getTimeInMillis() < c2.getTimeInMillis()
     */
    public static boolean isCompareDay(String dateStr1, String dateStr2){
        // Both inputs are date-only, so each parses to midnight of its day; because the comparison
        // is strict, equal dates give false.
        String formatStr = "yyyy-MM-dd";
        SimpleDateFormat smft= new SimpleDateFormat(formatStr);
        Date d1 = null;
        Date d2 = null;
        try {
            d1 = smft.parse(dateStr1);
            d2 = smft.parse(dateStr2);
        } catch (ParseException e) {
            Log.e("解析日期错误","解析日期错误");
            // If either string fails to parse, the answer is false.
            return false;
        }
        Calendar c1 = Calendar.getInstance();
        c1.setTime(d1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(d2);

        return c1.getTimeInMillis() < c2.getTimeInMillis();
    }

}
