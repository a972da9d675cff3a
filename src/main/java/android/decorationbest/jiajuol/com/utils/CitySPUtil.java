/*
 * Caches a CityListBean as JSON in its own "location_sp" preferences file, separate from the other
 * preference utilities, so deleteAll here drops only the city list. getAllCity never returns null:
 * an empty or unreadable entry yields a fresh CityListBean.
 */
package android.decorationbest.jiajuol.com.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.decorationbest.jiajuol.com.bean.CityListBean;

import com.raltetor.base.common.utils.JsonConverter;

public class CitySPUtil {

    private static String LOCATION_SP = "location_sp";
    private static String CITY_LIST = "city_list";

    public static void deleteAll(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences(LOCATION_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * A null list is ignored, keeping the previously cached one.
     */
    public static void saveCityList(Context context, CityListBean cities){
        if(cities != null){
            SharedPreferences sp = context.getSharedPreferences(LOCATION_SP, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(CITY_LIST, JsonConverter.toJsonString(cities));
            editor.commit();
        }
    }

    public static CityListBean getAllCity(Context context){
        CityListBean cities = null;
        try {
            SharedPreferences sp = context.getSharedPreferences(LOCATION_SP, Context.MODE_PRIVATE);
            // A missing key passes an empty string to the parser; any exception is swallowed and
            // the empty bean below is used.
            cities = JsonConverter.parseObjectFromJsonString(sp.getString(CITY_LIST, ""), CityListBean.class);
        }
        catch (Exception e){}
        if(cities == null){
            cities = new CityListBean();
        }
        return cities;
    }
}
