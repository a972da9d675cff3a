/*
 * Keeps company and user data as JSON strings inside the same "app_default" file that AppSpUtil
 * uses, writing and reading through the SharedPreUtil helper. Getters parse on every call and
 * return null when the stored text is missing or fails to parse, while derived checks such as
 * hasPwd turn that into false and the link getters fall back to built-in values. saveUserInfo also
 * copies two user fields into AppSpUtil keys, so both classes depend on that file. deleteAll
 * clears the whole file, wiping AppSpUtil's settings and lists along with the company data.
 */
package android.decorationbest.jiajuol.com.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.decorationbest.jiajuol.com.bean.AccessConfiguration;
import android.decorationbest.jiajuol.com.bean.City;
import android.decorationbest.jiajuol.com.bean.CompanyInfo;
import android.decorationbest.jiajuol.com.bean.UserIndexBean;
import android.decorationbest.jiajuol.com.bean.UserInfo;
import android.text.TextUtils;

import com.raltetor.base.common.utils.JsonConverter;

import java.util.ArrayList;
import java.util.List;

public class CompanyInfoSpUtil {

    private static final String COMPANY_INFO_KEY = "company_info_key";
    private static final String COMPANY_USER_INFO = "company_user_info";
    private static final String ADMIN_USER_INDEX_KEY = "admin_user_index_key";

    private static final String COMPANY_INDEX_COUNT = "company_index_count";

    /**
     * Fallback links, used only when the stored CompanyInfo is absent or its corresponding field
     * is empty.
     */
    private static final String serviceLink = "https://m.company.example/special/97?isapp=1";
    private static final String previewLink = "https://m.company.example/special/98?isapp=1";
    private static final String companyLoginUrl = "https://service.company.example/login?sellerLogin=1";

    /**
     * Opens AppSpUtil.FILE_NAME directly rather than through SharedPreUtil and clears every key,
     * including the sound, category and contact data kept by AppSpUtil.
     */
    public static void deleteAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(AppSpUtil.FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    public static void saveCompanyInfo(Context context, CompanyInfo companyInfo) {
        String companyJson = JsonConverter.toJsonString(companyInfo);
        SharedPreUtil.saveString2SP(context, AppSpUtil.FILE_NAME, COMPANY_INFO_KEY, companyJson);
    }

    /**
     * Exceptions from reading or parsing are printed and swallowed, so callers get null and must
     * check for it; each method below re-reads and re-parses the stored JSON.
     */
    public static CompanyInfo getCompanyInfo(Context context) {
        CompanyInfo info = null;
        try {
            String string4Sp = SharedPreUtil.getString4Sp(context, AppSpUtil.FILE_NAME, COMPANY_INFO_KEY);
            info = JsonConverter.parseObjectFromJsonString(string4Sp, CompanyInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Never null: missing company info, a missing city range or any exception gives an empty list.
     */
    public static List<City> getSupportCity(Context context) {
        List<City> list = null;
        try {
            CompanyInfo companyInfo = getCompanyInfo(context);
            if (companyInfo != null) {
                list = companyInfo.getClue_citys_range();
            }
        } catch (Exception e) {
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Null company info makes the getter call throw, which is caught, so the result is false; true
     * only when pwd_status equals 1.
     */
    public static boolean hasPwd(Context context) {
        try {
            CompanyInfo companyInfo = getCompanyInfo(context);
            return companyInfo.getPwd_status() == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Calls equals on the constant "1", so a null company_type gives false rather than throwing.
     */
    public static boolean iscompanyAuthed(Context context) {
        CompanyInfo companyInfo = getCompanyInfo(context);
        return companyInfo != null && "1".equals(companyInfo.getCompany_type());
    }

    public static boolean isCompanyInfoComplete(Context context) {
        boolean hasPwd = false;
        try {
            // A null CompanyInfo throws inside the try and leaves the result false; true requires
            // a non-empty name.
            hasPwd = !TextUtils.isEmpty(getCompanyInfo(context).getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasPwd;
    }

    /**
     * An empty or null h5_url, or no company info at all, falls back to the built-in preview link;
     * the service and login getters below follow the same rule with their own fields.
     */
    public static String getPreviewLink(Context context) {
        CompanyInfo companyInfo = getCompanyInfo(context);
        String preview = "";
        if (companyInfo != null) {
            preview = companyInfo.getH5_url();
        }
        if (TextUtils.isEmpty(preview)) {
            preview = previewLink;
        }
        return preview;
    }

    public static String getServiceLink(Context context) {
        CompanyInfo companyInfo = getCompanyInfo(context);
        String service = "";
        if (companyInfo != null) {
            service = companyInfo.getClue_service_h5();
        }
        if (TextUtils.isEmpty(service)) {
            service = serviceLink;
        }
        return service;
    }

    public static String getCompanyLoginUrl(Context context) {
        CompanyInfo companyInfo = getCompanyInfo(context);
        String preview = "";
        if (companyInfo != null) {
            preview = companyInfo.getCompany_login_url();
        }
        if (TextUtils.isEmpty(preview)) {
            preview = companyLoginUrl;
        }
        return preview;
    }

    public static void saveIndexCount(Context context, List<AccessConfiguration.CountItemBean> countItemBean) {
        String companyJson = JsonConverter.toJsonString(countItemBean);
        SharedPreUtil.saveString2SP(context, AppSpUtil.FILE_NAME, COMPANY_INDEX_COUNT, companyJson);
    }

    /**
     * Returns null when nothing parses, unlike getSupportCity, which substitutes an empty list.
     */
    public static List<AccessConfiguration.CountItemBean> getIndexCount(Context context) {
        List<AccessConfiguration.CountItemBean> list = null;
        try {
            String string4Sp = SharedPreUtil.getString4Sp(context, AppSpUtil.FILE_NAME, COMPANY_INDEX_COUNT);
            list = JsonConverter.parseListFromJsonString(string4Sp, AccessConfiguration.CountItemBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static UserInfo getUserInfo(Context context) {
        UserInfo info = null;
        try {
            String string4Sp = SharedPreUtil.getString4Sp(context, AppSpUtil.FILE_NAME, COMPANY_USER_INFO);
            info = JsonConverter.parseObjectFromJsonString(string4Sp, UserInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Before storing the JSON, mirrors the income_bill power and the admin flag into AppSpUtil so
     * they can be read as plain ints; the income flag is updated only when user_powers is present,
     * otherwise its old value stays.
     */
    public static void saveUserInfo(Context context, UserInfo userInfo) {

        if (userInfo != null) {
            if (userInfo.getUser_powers() != null) {
                AppSpUtil.saveIncomeBillStatus(context, userInfo.getUser_powers().getIncome_bill());
            }
            AppSpUtil.saveIsAdmin(context, userInfo.getIs_admin());
        }

        // A null userInfo skips the mirroring above but still passes null to JsonConverter and
        // writes the result under the user key.
        String companyJson = JsonConverter.toJsonString(userInfo);
        SharedPreUtil.saveString2SP(context, AppSpUtil.FILE_NAME, COMPANY_USER_INFO, companyJson);
    }

    public static void saveAdminUserIndex(Context context, UserIndexBean userIndexBean) {
        String companyJson = JsonConverter.toJsonString(userIndexBean);
        SharedPreUtil.saveString2SP(context, AppSpUtil.FILE_NAME, ADMIN_USER_INDEX_KEY, companyJson);
    }

    /**
     * Same null-on-failure behaviour as getCompanyInfo.
     */
    public static UserIndexBean getAdminUserIndex(Context context) {
        UserIndexBean bean = null;
        try {
            String string4Sp = SharedPreUtil.getString4Sp(context, AppSpUtil.FILE_NAME, ADMIN_USER_INDEX_KEY);
            bean = JsonConverter.parseObjectFromJsonString(string4Sp, UserIndexBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

}
