/*
 * Caches a list of DecoraionType in a private SharedPreferences file as a single JSON string made
 * by JsonConverter. saveDecorationTypeList overwrites that one key, getDecorationTypeList reads
 * and parses it, and deleteAll wipes every entry in the file. The getter substitutes an empty list
 * for a missing or unreadable value, so callers never receive null.
 */
package android.decorationbest.jiajuol.com.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.decorationbest.jiajuol.com.bean.DecoraionType;

import com.raltetor.base.common.utils.JsonConverter;

import java.util.ArrayList;
import java.util.List;

public class DecorationTypeSPUtil {

    private static String DECORATION_TYPE_SP = "decoration_type_sp";
    private static String DECORATION_TYPE_KEY = "decoration_type_key";
    public static void deleteAll(Context context){
        SharedPreferences sp = context.getSharedPreferences(DECORATION_TYPE_SP, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor =  sp.edit();
        // clear followed by commit removes every key in this preferences file; commit writes
        // synchronously before returning.
        editor.clear();
        editor.commit();
    }
    public static void saveDecorationTypeList(Context context, List<DecoraionType> materialTypeList){
        // A null list is ignored and the previous cached value stays, while an empty list is still
        // written.
        if(materialTypeList != null){
            SharedPreferences sp = context.getSharedPreferences(DECORATION_TYPE_SP, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor =  sp.edit();
            editor.putString(DECORATION_TYPE_KEY, JsonConverter.toJsonString(materialTypeList));
            editor.commit();
        }
    }

    public static List<DecoraionType> getDecorationTypeList(Context context){
        List<DecoraionType> materialTypeList = null;
        try{
            SharedPreferences sp = context.getSharedPreferences(DECORATION_TYPE_SP, Activity.MODE_PRIVATE);
            // When nothing has been saved, the default "" is handed to the parser; any exception
            // is swallowed and leaves the list null.
            materialTypeList = JsonConverter.parseListFromJsonString(sp.getString(DECORATION_TYPE_KEY, ""), DecoraionType.class);
        }catch(Exception e){

        }
        // A null result becomes a new empty ArrayList, so callers can iterate without a null
        // check.
        if(materialTypeList == null){
            materialTypeList = new ArrayList<>();
        }
        return materialTypeList;
    }
}
