/*
 * Stores company info, the current user's info and a list of count items as JSON strings in the
 * private "app_default" preferences file, the same file AppSettings uses. Getters parse on each
 * call and fall back on failure: getCompanyInfo, getCountItems and getUserInfo return null,
 * getClueCitys returns an empty list, and the boolean checks return false. The URL getters read a
 * link from the stored CompanyInfo and use a fixed default whenever the record or the field is
 * missing or empty. saveUserInfo also copies three of the user's flags into AppSettings before
 * storing the record.
 */
package android.decorationbest.jiajuol.com.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.decorationbest.jiajuol.com.bean.AccessConfiguration;
import android.decorationbest.jiajuol.com.bean.City;
import android.decorationbest.jiajuol.com.bean.CompanyInfo;
import android.decorationbest.jiajuol.com.bean.UserInfo;
import android.text.TextUtils;

import com.raltetor.base.common.utils.JsonConverter;

import java.util.ArrayList;
import java.util.List;

public class CompanyStore {
    private static final String KEY_COMPANY_INFO = "company_info_key";

    private static final String KEY_COMPANY_COUNT_INFO="company_index_count";

    private static final String KEY_COMPANY_USER_INFO="company_user_info";

    private static final String APP_DEFAULT_FILE_NAME = "app_default";

    /**
     * Empties the whole app_default file, so AppSettings values such as sort status, sound switch
     * and common contacts are lost too, not only company data.
     */
    public static void clearDefaultPrefs(Context context) {
        SharedPreferences spl = context.getSharedPreferences(APP_DEFAULT_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spl.edit();
        editor.clear();
        editor.commit();
    }

    public static void saveCompanyInfo(Context context, CompanyInfo info){
        PrefsUtil.putStringPref(context,APP_DEFAULT_FILE_NAME,KEY_COMPANY_INFO, JsonConverter.toJsonString(info));
    }

    /**
     * The derived AppSettings flags are written first and only for a non-null user, and
     * income-bill status is left unchanged when user_powers is null. The record itself is
     * serialized and stored either way.
     */
    public static void saveUserInfo(Context context,UserInfo info){
        if (info!=null){
            if (info.getUser_powers()!=null){
                AppSettings.setIncomeBillStatus(context,info.getUser_powers().getIncome_bill());
            }
            AppSettings.setAdminStatus(context,info.getIs_admin());
            AppSettings.setProfessionBuilding(context,info.getIs_high_template());
        }

        PrefsUtil.putStringPref(context,APP_DEFAULT_FILE_NAME,KEY_COMPANY_USER_INFO, JsonConverter.toJsonString(info));

    }

    public static void saveCountItems(Context context, List<AccessConfiguration.CountItemBean> countItems){
        PrefsUtil.putStringPref(context,APP_DEFAULT_FILE_NAME,KEY_COMPANY_COUNT_INFO, JsonConverter.toJsonString(countItems));
    }

    public static CompanyInfo getCompanyInfo(Context context){
        CompanyInfo info = null;
        try {

            String str= PrefsUtil.getStringPref(context,APP_DEFAULT_FILE_NAME,KEY_COMPANY_INFO);
            info= JsonConverter.parseObjectFromJsonString(str,CompanyInfo.class);
        }catch (Exception e){
            e.printStackTrace();
        }

        return info;

    }

    /**
     * Never returns null. A missing company record, a null city range or any exception gives a new
     * empty list, which callers can change without touching storage.
     */
    public static List<City> getClueCitys(Context context){
        List<City> biddingCitys;
        try {
            CompanyInfo info=getCompanyInfo(context);
            biddingCitys=info!=null?info.getClue_citys_range():null;
        }catch (Exception e){
            biddingCitys=null;
        }
        return biddingCitys!=null?biddingCitys:new ArrayList<City>();

    }

    /**
     * True only when pwd_status is exactly 1; with no stored record the call on null info throws,
     * is caught, and gives false.
     */
    public static boolean getPwdStatus(Context context){
        try {
            CompanyInfo info=getCompanyInfo(context);
            return info.getPwd_status()==1;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isStandardCompany(Context context){
        CompanyInfo info=getCompanyInfo(context);
        if (info==null)return false;
        // Constant-first equals keeps a null company_type from throwing, and only the string "1"
        // counts as standard.
        return "1".equals(info.getCompany_type());
    }

    public static boolean hasCompanyName(Context context){
        try {
            CompanyInfo info=getCompanyInfo(context);
            // An empty or null name, or no record at all, gives false.
            return !TextUtils.isEmpty(info.getName());
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public static String getSpecialH5Url(Context context){
        CompanyInfo info=getCompanyInfo(context);
        // A null info or a null or empty field all end in the fixed default below, since
        // TextUtils.isEmpty covers both null and "".
        String h5Url=info!=null?info.getH5_url():"";
        return TextUtils.isEmpty(h5Url)?"https://m.decor-app.example/special/98?isapp=1":h5Url;
    }

    public static String getClueServiceH5Url(Context context){
        CompanyInfo info=getCompanyInfo(context);
        String clueServiceH5=info!=null?info.getClue_service_h5():"";
        return TextUtils.isEmpty(clueServiceH5)?"https://m.decor-app.example/special/97?isapp=1":clueServiceH5;
    }

    public static String getCompanyLoginUrl(Context context){
        CompanyInfo info=getCompanyInfo(context);
        String companyLoginUrl=info!=null?info.getCompany_login_url():"";
        return TextUtils.isEmpty(companyLoginUrl)?"https://service.decor-app.example/login?sellerLogin=1":companyLoginUrl;
    }

    /**
     * Returns null, not an empty list, when parsing throws, so callers must check.
     */
    public static List<AccessConfiguration.CountItemBean> getCountItems(Context context){
        try {
            String str= PrefsUtil.getStringPref(context,APP_DEFAULT_FILE_NAME,KEY_COMPANY_COUNT_INFO);
            return JsonConverter.parseListFromJsonString(str,AccessConfiguration.CountItemBean.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static UserInfo getUserInfo(Context context){
        try {
           String str= PrefsUtil.getStringPref(context,APP_DEFAULT_FILE_NAME,KEY_COMPANY_USER_INFO);
           return JsonConverter.parseObjectFromJsonString(str,UserInfo.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

}
