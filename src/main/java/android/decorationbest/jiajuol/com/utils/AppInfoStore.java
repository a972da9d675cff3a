/*
 * Persists app-level data in the private "appinfo_sp" preferences file: a JSON-serialized AppInfo,
 * a device token string and an integer version code, each written with a synchronous commit.
 * Readers swallow exceptions and return fallbacks instead of failing: a default AppInfo, an empty
 * token, or -1 for the version. isSavedVersionNewer ties the pieces together. It reads the stored
 * AppInfo's version name, splits it and AppConfig.versionName on dots, and hands both arrays to
 * compareVersions for a numeric, segment-by-segment comparison.
 */
package android.decorationbest.jiajuol.com.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.decorationbest.jiajuol.com.bean.AppInfo;

import com.raltetor.base.common.utils.JsonConverter;

public class AppInfoStore {
    private static String prefsName = "appinfo_sp";
    private static String adKey = "ad_key";
    private static String openTimeKey = "opentime_key";
    private static String deviceTokenKey = "devicetoken_key";
    private static String appDictKey = "app_dict_key";
    private static String appInfoKey = "appinfo_key";


    /**
     * Never returns null. A missing key, unparseable JSON or any exception from the read leaves
     * appInfo null, and a fresh AppInfo with only a fixed tel value set is returned instead, so
     * callers cannot tell a stored record from the default by nullness.
     */
    public static AppInfo getAppInfo(Context context){
        AppInfo appInfo=null;
        try {
            SharedPreferences sp=context.getSharedPreferences(prefsName,Context.MODE_PRIVATE);
            String json=sp.getString(appInfoKey,null);
            appInfo= JsonConverter.parseObjectFromJsonString(json,AppInfo.class);
        }catch (Exception e){

        }
        if (appInfo==null){
            appInfo=new AppInfo();
            appInfo.setApp_tel("10000000000");
        }
        return appInfo;
    }

    /**
     * The key is a literal here and in getAppVersion, so both must change together or the saved
     * code will no longer be found.
     */
    public static void saveAppVersion(Context context,int versionCode){
        SharedPreferences sp=context.getSharedPreferences(prefsName,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        editor.putInt("app_version_key",versionCode);
        // commit writes synchronously and blocks the calling thread until the preferences file is
        // written.
        editor.commit();

    }

    /**
     * A null AppInfo is ignored and the previous record stays, so this method cannot erase it.
     */
    public static void saveAppInfo(Context context,AppInfo appInfo){
        if (appInfo==null)return;
        SharedPreferences sp=context.getSharedPreferences(prefsName,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        editor.putString(appInfoKey,JsonConverter.toJsonString(appInfo));
        editor.commit();
    }

    public static void saveDeviceToken(Context context,String deviceToken){
        // A null token is ignored and the previously saved token is kept.
        if (deviceToken==null)return;
        SharedPreferences sp=context.getSharedPreferences(prefsName,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        editor.putString(deviceTokenKey,deviceToken);
        editor.commit();
    }

    /**
     * Returns true only when the first array is a strictly higher version than the second,
     * comparing segments as integers from the left, and the first unequal segment decides. When
     * the first array is longer and the shared prefix matches, its extra segments decide: 1.2.1 vs
     * 1.2 is true, but 1.2.0 vs 1.2 reaches its trailing zero and returns false. A non-numeric
     * segment throws NumberFormatException to the caller.
     */
    private static boolean compareVersions(String[] oppNewVersionArray,String appVersionArray[]){
        // Same segment count: 2.0.1 vs 2.0.0 reaches i=2 and returns true, while fully equal
        // arrays run out the loop and end in false.
        if(oppNewVersionArray.length==appVersionArray.length){
            for(int i=0;i<oppNewVersionArray.length;i++){
                if(Integer.parseInt(oppNewVersionArray[i])>Integer.parseInt(appVersionArray[i])){
                    return true;
                }else if(Integer.parseInt(oppNewVersionArray[i])<Integer.parseInt(appVersionArray[i])){
                    return false;
                }else{
                    Integer.parseInt(oppNewVersionArray[i]);
                    Integer.parseInt(appVersionArray[i]);
                    continue;
                }
            }
        }else if(oppNewVersionArray.length>appVersionArray.length){
            for(int i=0;i<appVersionArray.length;i++){
                if(Integer.parseInt(oppNewVersionArray[i])>Integer.parseInt(appVersionArray[i])){
                    return true;
                }else if(Integer.parseInt(oppNewVersionArray[i])<Integer.parseInt(appVersionArray[i])){
                    return false;
                }else{
                    if(Integer.parseInt(oppNewVersionArray[i])==Integer.parseInt(appVersionArray[i])){
                        if(i<appVersionArray.length-1){
                            continue;
                        }else if(i==appVersionArray.length-1){
                            // The shared prefix matched completely, so the extra segments of the
                            // first array are scanned and any non-zero one makes it newer.
                            int j=i+1;
                            for(;j<oppNewVersionArray.length;j++){
                                if(Integer.parseInt(oppNewVersionArray[j])!=0){
                                    return true;
                                }else if(j==oppNewVersionArray.length-1){
                                    return false;
                                }
                            }
                            return true;
                        }else{
                            continue;
                        }
                    }
                }
            }
        }else{
            // The first array has fewer segments. 3 vs 2.9 returns true at i=0, while 2 vs 2.1 or
            // 1.2 vs 1.2.5 match on the shared prefix and end in false.
            for(int i=0;i<oppNewVersionArray.length;i++){
                if(Integer.parseInt(oppNewVersionArray[i])>Integer.parseInt(appVersionArray[i])){
                    return true;
                }else if(Integer.parseInt(oppNewVersionArray[i])<Integer.parseInt(appVersionArray[i])){
                    return false;
                }else{
                    if(Integer.parseInt(oppNewVersionArray[i])==Integer.parseInt(appVersionArray[i])){
                        if(oppNewVersionArray.length==1){
                            continue;
                        }else if(i==oppNewVersionArray.length-1){
                            return false;
                        }else{
                            continue;
                        }
                    }
                }
            }
        }


        return false;

    }

    /**
     * Returns "" both when no token was saved and when reading fails.
     */
    public static String getDeviceToken(Context context){
        try {
            SharedPreferences sp=context.getSharedPreferences(prefsName,Context.MODE_PRIVATE);
            return sp.getString(deviceTokenKey,"");
        }catch (Exception e){

        }
        return "";
    }

    /**
     * 0 means no version code was saved, and -1 only comes from an exception while reading.
     */
    public static int getAppVersion(Context context){
        try {
            SharedPreferences sp=context.getSharedPreferences(prefsName,Context.MODE_PRIVATE);
            return sp.getInt("app_version_key",0);
        }catch (Exception e){

        }
        return -1;
    }

    /**
     * Any exception along the way, such as a null version name or a non-numeric segment, is caught
     * and reported as false, so false does not prove the saved version is older.
     */
    public static boolean isSavedVersionNewer(Context context){
        try {
            SharedPreferences sp=context.getSharedPreferences(prefsName,Context.MODE_PRIVATE);
            String json=sp.getString(appInfoKey,null);
            AppInfo appInfo=JsonConverter.parseObjectFromJsonString(json,AppInfo.class);
            String oppVersionName = appInfo.getApp_version();
            // split takes a regex, hence the escaped dot; "1.2.10" becomes ["1", "2", "10"].
            String[] oppNewVersionArray=oppVersionName.split("\\.");
            String appVersionArray[]=AppConfig.versionName.split("\\.");
            return compareVersions(oppNewVersionArray,appVersionArray);

        }catch (Exception e){

        }
        return false;
    }
}
