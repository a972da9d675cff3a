/*
 * Keeps location data in the private preferences file "location_sp": the current City under one
 * key and the full province-to-city tree under another, each as JSON. The getters replace missing
 * data with an empty City or an empty list. getCityById searches the cached tree for a matching
 * id, and deleteAll removes both entries together.
 */
package android.decorationbest.jiajuol.com.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.decorationbest.jiajuol.com.bean.City;
import android.decorationbest.jiajuol.com.bean.Province;
import android.text.TextUtils;

import com.raltetor.base.common.utils.JsonConverter;

import java.util.ArrayList;
import java.util.List;

public class LocationSPUtil {

    private static String LOCATION_SP = "location_sp";
    private static String GROUP_PROVINCE_CITY_LIST = "group_province_city_list";
    private static String SUPPORT_CITY_LIST = "support_city_list";
    private static String LOCATION_KEY = "location_key";

    /**
     * Clears the saved location and the province list at once.
     */
    public static void deleteAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(LOCATION_SP, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    public static void saveLocation(Context context, City locationBean) {
        // A null City is ignored and the earlier location stays.
        if (locationBean != null) {
            SharedPreferences sp = context.getSharedPreferences(LOCATION_SP, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(LOCATION_KEY, JsonConverter.toJsonString(locationBean));
            editor.commit();
        }
    }

    public static City getLocation(Context context) {
        City location = null;
        try {
            SharedPreferences sp = context.getSharedPreferences(LOCATION_SP, Activity.MODE_PRIVATE);
            location = JsonConverter.parseObjectFromJsonString(sp.getString(LOCATION_KEY, ""), City.class);
        } catch (Exception e) {

        }
        // An empty City is returned instead of null, so an unset location is told apart only by
        // its fields.
        if (location == null) {
            location = new City();
        }
        return location;
    }
    public static void saveAllCity (Context context, List<Province> provinces){
        // A null list is ignored; an empty list is still written.
        if(provinces != null){
            SharedPreferences sp = context.getSharedPreferences(LOCATION_SP, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor =  sp.edit();
            editor.putString(GROUP_PROVINCE_CITY_LIST, JsonConverter.toJsonString(provinces));
            editor.commit();
        }
    }

    public static List<Province> getAllCity (Context context){
        List<Province> provinces = null;
        try{
            SharedPreferences sp = context.getSharedPreferences(LOCATION_SP, Activity.MODE_PRIVATE);
            provinces = JsonConverter.parseListFromJsonString(sp.getString(GROUP_PROVINCE_CITY_LIST, ""), Province.class);
        }catch(Exception e){

        }
        // Missing or unparseable data gives a new empty list.
        if(provinces == null){
            provinces = new ArrayList<>();
        }
        return provinces;
    }

    /**
     * Searches every province and its cities in stored order and returns the first match; an empty
     * or null id, or no match, gives null. Each call re-reads and re-parses the whole JSON tree
     * through getAllCity.
     */
    public static City getCityById (Context context, String cityId){
        if(!TextUtils.isEmpty(cityId)){
            List<Province> provnices = getAllCity(context);
            for(Province province : provnices){
                for(City city:province.getCity_list()){
                    // equals is called on the argument, so a city with a null id simply fails to
                    // match.
                    if(cityId.equals(city.getCity_id())){
                        return city;
                    }
                }
            }
            return null;
        }
        return null;
    }
}
