/*
 * Keeps a list of PhotoQuality as JSON in the private "imageview_sp" preferences file, under a key
 * with the same name. Save overwrites the whole list. Load has no try/catch, so any exception from
 * JsonConverter reaches the caller.
 */
package android.decorationbest.jiajuol.com.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.decorationbest.jiajuol.com.bean.PhotoQuality;

import com.raltetor.base.common.utils.JsonConverter;

import java.util.List;

/**
 * 缓存照片质量列表
 */
public class PhotoQualityCache {
    private static String prefsName = "imageview_sp";

    public static List<PhotoQuality> loadPhotoQualities(Context context) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
        // With nothing saved, the empty default string goes straight to the parser, and the result
        // for that case is whatever JsonConverter returns.
        return JsonConverter.parseListFromJsonString(sp.getString("imageview_sp", ""), PhotoQuality.class);
    }

    public static void savePhotoQualities(Context context, List<PhotoQuality> bean) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("imageview_sp", JsonConverter.toJsonString(bean));
        editor.commit();
    }
}
