/*
 * Stores the chosen city and the full province/city tree as JSON strings in the private
 * "location_sp" preferences file. The save methods ignore null and overwrite their key. loadCity
 * never returns null and loadProvinces never returns null, falling back to an empty City and an
 * empty list, while findCityById returns null when nothing matches. findCityById reads its data
 * through loadProvinces, so it only sees provinces previously stored by saveProvinces.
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

public class LocationCache {

    private static String prefsName = "location_sp";
    private static String provinceListKey = "group_province_city_list";
    private static String supportCityListKey = "support_city_list";
    private static String locationKey = "location_key";

    public static City loadCity(Context context) {
        City city = null;
        try {
            SharedPreferences sp = context.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            city = JsonConverter.parseObjectFromJsonString(sp.getString(locationKey, ""), City.class);
        } catch (Exception ignored) {
        }
        // Both a missing entry and a parse failure give a fresh empty City, so callers cannot tell
        // them apart from the return value.
        return city == null ? new City() : city;
    }

    /**
     * Re-reads and parses the whole province list on each call and scans every city in order,
     * returning the first one whose id equals cityId. A null or empty id returns null at once.
     */
    public static City findCityById(Context context, String cityId) {
        if (TextUtils.isEmpty(cityId)) {
            return null;
        }
        List<Province> provinces = loadProvinces(context);
        for (Province province : provinces) {
            List<City> cities = province.getCity_list();
            for (City city : cities) {
                if (cityId.equals(city.getCity_id())) {
                    return city;
                }
            }
        }
        return null;
    }

    public static void saveCity(Context context, City city) {
        // A null city is ignored, leaving the stored location unchanged.
        if (city == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(locationKey, JsonConverter.toJsonString(city));
        editor.commit();
    }

    public static void saveProvinces(Context context, List<Province> provinces) {
        // A null list is ignored. An empty list is stored and later loads as an empty list.
        if (provinces == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(provinceListKey, JsonConverter.toJsonString(provinces));
        editor.commit();
    }

    public static List<Province> loadProvinces(Context context) {
        List<Province> provinces = null;
        try {
            SharedPreferences sp = context.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            provinces = JsonConverter.parseListFromJsonString(sp.getString(provinceListKey, ""), Province.class);
        } catch (Exception ignored) {
        }
        // Any exception is swallowed, and null becomes an empty ArrayList, so callers can iterate
        // without a null check.
        return provinces == null ? new ArrayList<Province>() : provinces;
    }
}
