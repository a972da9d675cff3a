/*
 * Keeps one BuildingBookingBean.InfoBean as a JSON string under a single key in the private
 * "expenses_sp" preferences file. save overwrites that entry, load parses it back, and clear
 * empties the whole file. Every write uses commit, which writes synchronously before returning.
 */
package android.decorationbest.jiajuol.com.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.decorationbest.jiajuol.com.bean.BuildingBookingBean;

import com.raltetor.base.common.utils.JsonConverter;

public class ExpensesCache {

    private static String prefsName = "expenses_sp";
    private static String summaryKey = "expenses_summary_key";

    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    public static void save(Context context, BuildingBookingBean.InfoBean summary) {
        // A null summary is ignored, so the previously stored value stays in place.
        if (summary == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(summaryKey, JsonConverter.toJsonString(summary));
        editor.commit();
    }

    public static BuildingBookingBean.InfoBean load(Context context) {
        BuildingBookingBean.InfoBean summary = null;
        try {
            SharedPreferences sp = context.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            // When nothing has been saved, the parser receives the empty default string. Any
            // exception is swallowed and null is returned, so callers must handle null.
            summary = JsonConverter.parseObjectFromJsonString(sp.getString(summaryKey, ""), BuildingBookingBean.InfoBean.class);
        } catch (Exception ignored) {
        }
        return summary;
    }
}
