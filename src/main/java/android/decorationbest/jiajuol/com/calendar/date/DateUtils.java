/*
 * Static helpers that format today's date from the default Calendar and pull the digits out of a
 * month label.
 */
package android.decorationbest.jiajuol.com.calendar.date;

import java.util.Calendar;

public class DateUtils {

    //yyyy-m-d
    public static String getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        // Month and day are not padded: month 3 and day 5 end the string in "-3-5".
        return year + "-" + month + "-" + day;

    }

    //yyyy年mm月dd日
    public static String getCurrentDateChinese() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        // Values below 10 get a leading zero, so month 3 becomes "03" and day 5 becomes "05".
        return year + "年" + ((month < 10) ? "0" + month : month) + "月" + ((day < 10) ? "0" + day : day) + "日";

    }

    /** The digits of a month label: "3月" gives "3". */
    public static String getMonthNumber(String monthText) {
        // Removes every non-digit character, so "12月" gives "12".
        return monthText.replaceAll("[^0-9]", "");
    }
}
