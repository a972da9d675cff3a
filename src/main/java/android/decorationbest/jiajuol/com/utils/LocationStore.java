/*
 * Saves one CityListBean as JSON in the private "location_sp" preferences file and reads it back,
 * never returning null. A missing key, bad JSON or any exception yields a new, empty CityListBean.
 */
package android.decorationbest.jiajuol.com.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.decorationbest.jiajuol.com.bean.CityListBean;

import com.raltetor.base.common.utils.JsonConverter;

public class LocationStore {
    private static String locationPrefsName = "location_sp";
    private static String cityListKey = "city_list";

    public static CityListBean getCityList(Context context){
        CityListBean cityList=null;
        try {
            SharedPreferences sp=context.getSharedPreferences(locationPrefsName,Context.MODE_PRIVATE);
            String json=sp.getString(cityListKey,"");
            cityList= JsonConverter.parseObjectFromJsonString(json,CityListBean.class);
        }catch (Exception e){

        }

        return cityList!=null?cityList:new CityListBean();
    }

    public static void saveCityList(Context context,CityListBean info){
        // A null bean is ignored and the previously saved list is kept.
        if (info==null)return;
        SharedPreferences sp=context.getSharedPreferences(locationPrefsName,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        editor.putString(cityListKey,JsonConverter.toJsonString(info));
        editor.commit();
    }
}
