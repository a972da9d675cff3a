package android.decorationbest.jiajuol.com.calendar.utils;

public class ConfigUtils {

    /** The digits of the text: "12月" gives "12". */
    public static String getNumFromString(String text) {
        return text.replaceAll("[^0-9]", "");
    }
}
