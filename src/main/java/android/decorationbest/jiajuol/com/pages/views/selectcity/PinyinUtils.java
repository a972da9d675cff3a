/*
 * Maps a pinyin string to its index key. A leading Latin letter is returned upper-cased. An empty
 * string or a leading "0" gives "定位", a leading "1" gives "全部城市", and anything else gives "".
 */
package android.decorationbest.jiajuol.com.pages.views.selectcity;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 拼音工具类
 */

public class PinyinUtils {
    public static String getFirstLetter(String pinyin) {
        if (TextUtils.isEmpty(pinyin)) return "定位";

        String c = pinyin.substring(0, 1);
        Pattern p = Pattern.compile("^[A-Za-z]+$");
        if (p.matcher(c).matches()) {
            return c.toUpperCase();
        } else {
            if ("0".equals(c)) {
                return "定位";
            } else if ("1".equals(c)) {
                return "全部城市";
            } else {
                return "";
            }
        }
    }
}
