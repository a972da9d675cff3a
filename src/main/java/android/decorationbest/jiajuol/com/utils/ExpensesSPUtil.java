/*
 * Stores one BuildingBookingBean.InfoBean as JSON under a single key in the private preferences
 * file "expenses_sp". saveExpenseSummary writes it, getExpenseSummary parses it back, and
 * deleteAll clears the file. Unlike the list caches, the getter can return null.
 */
package android.decorationbest.jiajuol.com.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.decorationbest.jiajuol.com.bean.BuildingBookingBean;

import com.raltetor.base.common.utils.JsonConverter;

public class ExpensesSPUtil {

    /**
     * Despite its name, this constant names the expenses file, which is separate from the
     * "location_sp" file of LocationSPUtil.
     */
    private static String LOCATION_SP = "expenses_sp";
    private static String EXPENSES_SUMMARY_KEY = "expenses_summary_key";

    public static void deleteAll(Context context){
        SharedPreferences sp = context.getSharedPreferences(LOCATION_SP, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor =  sp.edit();
        editor.clear();
        editor.commit();
    }

    public static void saveExpenseSummary(Context context, BuildingBookingBean.InfoBean location){
        // A null argument skips the write and keeps the earlier summary.
        if(location != null){
            SharedPreferences sp = context.getSharedPreferences(LOCATION_SP, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor =  sp.edit();
            editor.putString(EXPENSES_SUMMARY_KEY, JsonConverter.toJsonString(location));
            editor.commit();
        }
    }

    public static BuildingBookingBean.InfoBean getExpenseSummary(Context context){
        BuildingBookingBean.InfoBean info = null;
        try{
            SharedPreferences sp = context.getSharedPreferences(LOCATION_SP, Activity.MODE_PRIVATE);
            // Parse exceptions are swallowed and info stays null.
            info = JsonConverter.parseObjectFromJsonString(sp.getString(EXPENSES_SUMMARY_KEY, ""), BuildingBookingBean.InfoBean.class);
        }catch(Exception e){

        }
        // The result is null when nothing is stored or parsing failed, so callers must check it.
        return info;
    }
}
