/*
 * Caches a list of SupplierMaterialType as JSON under one key in the private preferences file
 * "material_type_sp". saveMaterialTypeList overwrites it, getMaterialTypeList parses it back, and
 * deleteAll clears the file. The getter never returns null.
 */
package android.decorationbest.jiajuol.com.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.decorationbest.jiajuol.com.bean.SupplierMaterialType;

import com.raltetor.base.common.utils.JsonConverter;

import java.util.ArrayList;
import java.util.List;

public class MaterialTypeSPUtil {

    private static String MATERIAL_TYPE_SP = "material_type_sp";
    private static String MATERIAL_TYPE_KEY = "material_type_key";
    public static void deleteAll(Context context){
        SharedPreferences sp = context.getSharedPreferences(MATERIAL_TYPE_SP, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor =  sp.edit();
        editor.clear();
        // commit writes the cleared file synchronously.
        editor.commit();
    }
    public static void saveMaterialTypeList(Context context, List<SupplierMaterialType> materialTypeList){
        // A null list is ignored; an empty list is still written.
        if(materialTypeList != null){
            SharedPreferences sp = context.getSharedPreferences(MATERIAL_TYPE_SP, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor =  sp.edit();
            editor.putString(MATERIAL_TYPE_KEY, JsonConverter.toJsonString(materialTypeList));
            editor.commit();
        }
    }

    public static List<SupplierMaterialType> getMaterialTypeList(Context context){
        List<SupplierMaterialType> materialTypeList = null;
        try{
            SharedPreferences sp = context.getSharedPreferences(MATERIAL_TYPE_SP, Activity.MODE_PRIVATE);
            // Parse or read exceptions are swallowed and leave the list null.
            materialTypeList = JsonConverter.parseListFromJsonString(sp.getString(MATERIAL_TYPE_KEY, ""), SupplierMaterialType.class);
        }catch(Exception e){

        }
        // Both a null and an empty result become a new ArrayList, so an empty cache always yields
        // a fresh mutable list rather than the parser's instance.
        if(materialTypeList == null || materialTypeList.size() == 0){
            materialTypeList = new ArrayList<>();
        }
        return materialTypeList;
    }
}
