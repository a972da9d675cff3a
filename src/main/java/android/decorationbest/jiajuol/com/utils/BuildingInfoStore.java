/*
 * Caches one TransformClueBean as JSON in the private "building_sp" preferences file. Saving
 * overwrites it, getting parses it back, and clearing empties that file. The getter returns null
 * rather than throwing when nothing usable is stored or parsing throws, so callers must
 * null-check.
 */
package android.decorationbest.jiajuol.com.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.decorationbest.jiajuol.com.bean.TransformClueBean;

import com.raltetor.base.common.utils.JsonConverter;

public class BuildingInfoStore {
    private static String buildingPrefsName = "building_sp";
    private static String buildingInfoKey = "building_info_key";

    private static String stagePrefsName= "building_stage_sp";
    private static String stageInfoKey = "building_stage_info_key";

    public static TransformClueBean getBuildingInfo(Context context){
        TransformClueBean transformClueBean=null;
        try {
            SharedPreferences sp=context.getSharedPreferences(buildingPrefsName,Context.MODE_PRIVATE);
            String json=sp.getString(buildingInfoKey,null);
            transformClueBean= JsonConverter.parseObjectFromJsonString(json,TransformClueBean.class);
        }catch (Exception e){

        }

        return transformClueBean;
    }

    public static void saveBuildingInfo(Context context, TransformClueBean info){
        // A null bean is ignored, so clearBuildingInfo is the way to drop the record.
        if (info==null)return;
        SharedPreferences sp=context.getSharedPreferences(buildingPrefsName,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        editor.putString(buildingInfoKey,JsonConverter.toJsonString(info));
        editor.commit();

    }

    /**
     * Clears every key in building_sp, but the separate stage preferences file named above is not
     * touched.
     */
    public static void clearBuildingInfo(Context context){
        SharedPreferences sp=context.getSharedPreferences(buildingPrefsName,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        editor.clear();
        editor.commit();
    }

}
