/*
 * Turns date strings into epoch milliseconds, comparisons, relative-time text and status labels.
 * Each parsing method builds its own SimpleDateFormat, which reads in the device's default time
 * zone. Most of them return a fixed value instead of throwing on a ParseException.
 * formatRelativeTime picks its unit through the private toSeconds, toMinutes, toHours and toDays
 * divisions, each built on the one before it, and uses formatDate for future or older times.
 * getStatusBean maps a numeric status and a day count to the label and color resource of a
 * BuildingCircleBean. No state is kept between calls.
 */
package android.decorationbest.jiajuol.com.utils;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.BuildingCircleBean;
import android.text.TextUtils;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    /**
     * Integer division truncates, so 59999 ms gives 59 seconds. Every coarser unit is floored
     * again on top of this value.
     */
    private static long toSeconds(long date) {
        return date / 1000L;
    }

    /**
     * expirationDays counts days left for status 2 and days overdue for status 3, and is ignored
     * otherwise. Any status outside 1 to 5 gives empty text with R.color.color_translate.
     */
    public static BuildingCircleBean getStatusBean(int status, int expirationDays) {
        BuildingCircleBean bean = new BuildingCircleBean();
        String textContent;
        int textBgColor;
        switch (status) {
            case 1:// 未开始
                textContent = "未开始";
                textBgColor = R.color.color_text_light;
                break;
            case 2:// 进行中
                if (expirationDays == 0) {
                    textContent = "今日\n到期";
                    textBgColor = R.color.color_maturing_today;
                } else {
                    textContent = "剩余\n" + expirationDays + "天";
                    // Any non-zero count up to 3 shares the due-today color. For example, 3 gives
                    // "剩余\n3天" on color_maturing_today, while 4 switches to
                    // color_process_unexpire.
                    if (expirationDays <= 3) {
                        textBgColor = R.color.color_maturing_today;
                    } else {
                        textBgColor = R.color.color_process_unexpire;
                    }
                }

                break;
            case 3:// 超期
                textContent = "超期\n" + expirationDays + "天";
                textBgColor = R.color.color_process_expire;
                break;
            case 4:// 完成
                textContent = "正常\n完成";
                textBgColor = R.color.color_finish;
                break;
            case 5:// 已逾期已完成
                textContent = "超期\n完成";
                textBgColor = R.color.color_process_abnormal_complete;
                break;
            default:
                textContent = "";
                textBgColor = R.color.color_translate;
        }
        bean.setTextContent(textContent);
        bean.setTextBgColor(textBgColor);
        return bean;
    }

    /**
     * The input must match "yyyy-MM-dd HH:mm:ss". An unparseable string yields "未知时间" rather than
     * an exception.
     */
    public static String formatRelativeTime(String beforeTime) {
        String result = "";
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date del_dt = null;
        try {
            del_dt = df.parse(beforeTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (del_dt == null) return "未知时间";
        Date now = new Date();
        long interval = now.getTime() - del_dt.getTime();
        // A time later than now is shown as a plain yyyy-MM-dd date instead of a relative phrase.
        if (interval < 0) return formatDate(del_dt);// 设定时间在现在之后
        if (interval < 60000L) {// 1分钟以内
            long seconds = toSeconds(interval);
            // Intervals under one second floor to 0 and are shown as "1秒前", so "0秒前" never
            // appears. For example, 400 ms gives 0 seconds, which becomes "1秒前".
            result = (seconds <= 0 ? 1 : seconds) + "秒前";
        } else if (interval < 45 * 60000L) {// 1到45分钟之间
            long minutes = toMinutes(interval);
            result = (minutes <= 0 ? 1 : minutes) + "分钟前";
        } else if (interval < 24 * 3600000L) {// 45分钟到1天之间
            long hours = toHours(interval);
            result = (hours <= 0 ? 1 : hours) + "小时前";
        } else if (interval < 7 * 24 * 3600000L) {// 1天到7天以内
            long days = toDays(interval);
            result = (days <= 0 ? 1 : days) + "天前";
        } else {// 显示日期
            result = formatDate(del_dt);
        }
        return result;
    }

    private static long toMinutes(long date) {
        return toSeconds(date) / 60L;
    }

    private static long toDays(long date) {
        return toHours(date) / 24L;
    }

    private static long toHours(long date) {
        return toMinutes(date) / 60L;
    }

    /**
     * Drops the time of day and formats in the default time zone.
     */
    private static String formatDate(Date date) {
        String result = "";
        String pattern = "yyyy-MM-dd";
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        result = df.format(date);
        return result;
    }

    /**
     * 判断time1是否早于time2
     */
    public static boolean isDateBefore(String time1, String time2) {
        // Both strings must be yyyy-MM-dd and are compared at local midnight. Equal days give
        // false because the test is strictly less-than. If either string fails to parse, the
        // method logs and returns false, so false also covers bad input.
        String pattern = "yyyy-MM-dd";
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        Date del_dt_1 = null;
        Date del_dt_2 = null;
        try {
            del_dt_1 = df.parse(time1);
            del_dt_2 = df.parse(time2);
        } catch (ParseException e) {
            Log.e("解析日期错误", "解析日期错误");
            return false;
        }

        Calendar now = Calendar.getInstance();
        now.setTime(del_dt_1);
        Calendar pay = Calendar.getInstance();
        pay.setTime(del_dt_2);

        return now.getTimeInMillis() < pay.getTimeInMillis() ? true : false;
    }

    /**
     * time1 加一天后早于当前时间即视为过期
     *
     * @return 是否过期一天
     */

    public static boolean isExpiredByOneDay(String time1) {
        // If parsing fails, del_dt_1 keeps the current time. One day later is then in the future,
        // so the result is false.
        String pattern = "yyyy-MM-dd";
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        Date del_dt_1 = new Date();
        try {
            del_dt_1 = df.parse(time1);
        } catch (ParseException e) {
            Log.e("解析日期错误", "解析日期错误");
        }
        Date nowTime = new Date();
        Calendar now = Calendar.getInstance();
        now.setTime(del_dt_1);
        // A day parses to its local midnight, so the date expires once the following day has
        // begun. Yesterday's date gives true and today's gives false.
        now.add(Calendar.DATE, 1);//下一天就过期
        Calendar pay = Calendar.getInstance();
        pay.setTime(nowTime);
        return now.getTimeInMillis() < pay.getTimeInMillis() ? true : false;
    }

    /**
     * 判断time时间在当天和时间之前   以目前的时间为准
     * 1、为true过期
     * 2、为false没有过期
     */
    public static boolean isTodayOrEarlier(String time) {
        // The input must match "yyyy-MM-dd hh:mm:ss". A parse failure logs and returns false.
        String pattern = "yyyy-MM-dd hh:mm:ss";
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        Date del_dt_2 = null;
        try {
            del_dt_2 = df.parse(time);
        } catch (ParseException e) {
            Log.e("解析日期错误", "解析日期错误");
            return false;
        }
        Calendar now = Calendar.getInstance();
        now.setTime(del_dt_2);
        // 判断是否是同一天,同一月
        int year1 = now.get(Calendar.YEAR);
        int month1 = now.get(Calendar.MONTH) + 1;
        int day1 = now.get(Calendar.DAY_OF_MONTH);

        Calendar pay = Calendar.getInstance();
        pay.setTime(new Date());

        int year2 = pay.get(Calendar.YEAR);
        int month2 = pay.get(Calendar.MONTH) + 1;
        int day2 = pay.get(Calendar.DAY_OF_MONTH);

        // A time on today's calendar day counts as true even when it is later than now.
        if (year1 == year2 && month1 == month2 && day1 == day2) {
            return true;
        }
        // For other days this is true only when the parsed time is strictly before now, so any
        // future day gives false.
        return now.getTimeInMillis() < pay.getTimeInMillis() ? true : false;
    }

    /**
     * 两个时间相差的天数
     */
    public static long daysBetween(String startTime, String endTime) {
        // The millisecond difference is divided by 86,400,000 and truncated toward zero. The
        // result is negative when end is before start; for example, end one day before start gives
        // -1. A parse failure returns 0, the same as two equal days.
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date start = sdf.parse(startTime);
            Date end = sdf.parse(endTime);
            return ((end.getTime() - start.getTime()) / (1000 * 60 * 60 * 24));
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static long parseTimeMillis(String time) {
        // A null or empty string, or one that fails to parse, gives 0. Otherwise the result is the
        // local midnight of the yyyy-MM-dd day in epoch milliseconds.
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        String pattern = "yyyy-MM-dd";
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        try {

            Date date = df.parse(time);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
