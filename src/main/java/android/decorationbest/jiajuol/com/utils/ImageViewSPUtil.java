/*
 * Caches a list of PhotoQuality as JSON under KEY in the private preferences file IMAGEVIEW_SP.
 * saveImageData overwrites it, getImageData parses it back, and deleteAll clears the file. Unlike
 * the other caches here, the getter neither catches exceptions nor replaces a null result, so what
 * it returns depends wholly on JsonConverter.
 */
package android.decorationbest.jiajuol.com.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.decorationbest.jiajuol.com.bean.PhotoQuality;

import com.raltetor.base.common.utils.JsonConverter;

import java.util.List;

public class ImageViewSPUtil {
    /**
     * KEY and IMAGEVIEW_SP hold the same text; one names the entry and the other names the file.
     */
    private static  final String KEY = "imageview_sp";

    private static String IMAGEVIEW_SP = "imageview_sp";
    public static void deleteAll(Context context){
        SharedPreferences sp = context.getSharedPreferences(IMAGEVIEW_SP, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor =  sp.edit();
        editor.clear();
        editor.commit();
    }
    /**
     * 缓存图片质量列表
     * @param context   上下文
     */
    public static void saveImageData(Context context, List<PhotoQuality> mData){
        // There is no null check here, so a null mData goes straight to the converter.
        SharedPreferences sp = context.getSharedPreferences(IMAGEVIEW_SP,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =  sp.edit();
        editor.putString(KEY, JsonConverter.toJsonString(mData));
        editor.commit();
    }

    /**
     * 读取缓存的图片质量列表
     * @param context   上下文
     */
    public static List<PhotoQuality> getImageData( Context context){
        SharedPreferences sp = context.getSharedPreferences(IMAGEVIEW_SP,Context.MODE_PRIVATE);
        // "" is the default when nothing has been cached.
        String imageDataString = sp.getString(KEY, "");
        // With no try/catch, parser exceptions reach the caller.
        List<PhotoQuality> mData = JsonConverter.parseListFromJsonString(imageDataString, PhotoQuality.class);
        return mData;
    }

}
