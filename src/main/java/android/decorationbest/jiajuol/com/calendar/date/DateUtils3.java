package android.decorationbest.jiajuol.com.calendar.date;

public class DateUtils3 {

    /** The digits of a month label: "3月" gives "3". */
    public static String getMonthNumber(String monthText) {
        return monthText.replaceAll("[^0-9]", "");
    }
}
