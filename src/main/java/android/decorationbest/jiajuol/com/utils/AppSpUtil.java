/*
 * Stores user settings and cached lists in the "app_default" preferences file through the
 * PrefsUtil helper: booleans for sounds and amount hiding, int status flags, and JSON arrays for
 * amount categories and frequently used contacts. Each list is serialised whole with
 * JsonConverter, so a save replaces the previous list and a get parses the full stored string. The
 * common-contact list is read, changed and written back by saveCommonUseContact and
 * removeCommonUseContact, which both start from getCommonUseContact. The income-bill and admin
 * flags are written by CompanyInfoSpUtil.saveUserInfo, and CompanyInfoSpUtil.deleteAll clears this
 * whole file.
 */
package android.decorationbest.jiajuol.com.utils;

import android.content.Context;
import android.decorationbest.jiajuol.com.bean.AmountSubTypeBean;
import android.decorationbest.jiajuol.com.bean.CommonUseContactBean;

import com.raltetor.base.common.utils.JsonConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Typed accessors over the shared "app_default" file through PrefsUtil. CompanyInfoSpUtil
 * writes to and clears the same file, so key names here must stay distinct from its keys.
 */
public class AppSpUtil {
    /**
     * 通用SP
     */
    public static final String FILE_NAME = "app_default";
    /**
     * 通知开关
     */
    private final static String PUSH_SOUNDS_KEY = "SoundsSwitch";
    /**
     * 隐藏仪表中金额数据的开关
     */
    private final static String HIDDEN_MONEY_AMOUNT = "hidden_money_amount";
    /**
     * 记账相关状态
     */
    private static final String SORT_MANAGER_STATUS = "sort_manager_status";

    /**
     * 收入分类管理bean
     */
    private static final String AMOUNT_TYPE_INCOME = "amount_type_income";
    /**
     * 支出分类管理bean
     */
    private static final String AMOUNT_TYPE_EXPEND = "amount_type_expend";
    /**
     * 零钱明细联系人快捷录入
     */
    private static final String AMOUNT_TYPE_LINKMAN = "amount_type_linkman";
    /**
     * 零钱明细自建标签快捷录入 支持收入支出
     */
    private static final String AMOUNT_TYPE_CUSTOM_SETTINGS = "amount_type_custom_settings";
    /**
     * 零钱明细常用联系人
     */
    private static final String COMMON_USE_CONTACT = "common_use_contact";
    /**
     * 收入账单状态
     */
    private static final String INCOME_BILL_STATUS = "income_bill_status";
    /**
     * 是否为管理员账户
     */
    private static final String IS_ADMIN_STATUS = "is_admin_status";

    /**
     * Writes the caller's boolean unchanged under "SoundsSwitch"; getSounds returns that same
     * stored value.
     */
    public static void saveSounds(Context context, boolean isNotificationClose) {
        PrefsUtil.putBooleanPref(context, AppSpUtil.FILE_NAME, PUSH_SOUNDS_KEY, isNotificationClose);
    }

    /**
     * Reads through getBooleanDefaultTrue rather than getBooleanPref, so the missing-key default
     * here is set inside PrefsUtil, unlike getHiddenMoneyAmount, which passes false explicitly.
     */
    public static boolean getSounds(Context context) {
        Boolean isNotificationClose = PrefsUtil.getBooleanDefaultTrue(context, AppSpUtil.FILE_NAME, PUSH_SOUNDS_KEY);
        return isNotificationClose;
    }

    public static void saveHiddenMoneyAmount(Context context, boolean isNotificationClose) {
        PrefsUtil.putBooleanPref(context, AppSpUtil.FILE_NAME, HIDDEN_MONEY_AMOUNT, isNotificationClose);
    }

    /**
     * A missing key yields false, so the hide switch stays off until
     * saveHiddenMoneyAmount(context, true) has been called.
     */
    public static boolean getHiddenMoneyAmount(Context context) {
        Boolean isNotificationClose = PrefsUtil.getBooleanPref(context, AppSpUtil.FILE_NAME, HIDDEN_MONEY_AMOUNT, false);
        return isNotificationClose;
    }

    public static void saveSortManagerStatus(Context context, int status) {
        PrefsUtil.putIntPref(context, AppSpUtil.FILE_NAME, SORT_MANAGER_STATUS, status);
    }

    public static int getSortManagerStatus(Context context) {
        int isSortManagerStatus = PrefsUtil.getIntPref(context, AppSpUtil.FILE_NAME, SORT_MANAGER_STATUS);
        return isSortManagerStatus;
    }

    /**
     * Serialises the whole list as one JSON array, overwriting any earlier income categories; the
     * expend, link-man and custom-settings pairs below follow the same pattern under their own
     * keys.
     */
    public static void saveAmountTypeIncome(Context context, List<AmountSubTypeBean> amountTypeBean) {
        PrefsUtil.putStringPref(context, AppSpUtil.FILE_NAME, AMOUNT_TYPE_INCOME, JsonConverter.toJsonString(amountTypeBean));
    }

    /**
     * Returns whatever JsonConverter.parseListFromJsonString yields for the stored string;
     * saveCommonUseContact treats a null result from the same parser as meaning no list is stored.
     */
    public static List<AmountSubTypeBean> getAmountTypeIncome(Context context) {
        String string = PrefsUtil.getStringPref(context, AppSpUtil.FILE_NAME, AMOUNT_TYPE_INCOME);
        List<AmountSubTypeBean> amountTypeBeans = JsonConverter.parseListFromJsonString(string, AmountSubTypeBean.class);
        return amountTypeBeans;
    }

    public static void saveAmountTypeExpend(Context context, List<AmountSubTypeBean> amountTypeBean) {
        PrefsUtil.putStringPref(context, AppSpUtil.FILE_NAME, AMOUNT_TYPE_EXPEND, JsonConverter.toJsonString(amountTypeBean));
    }

    public static List<AmountSubTypeBean> getAmountTypeExpend(Context context) {
        String string = PrefsUtil.getStringPref(context, AppSpUtil.FILE_NAME, AMOUNT_TYPE_EXPEND);
        List<AmountSubTypeBean> amountTypeBeans = JsonConverter.parseListFromJsonString(string, AmountSubTypeBean.class);
        return amountTypeBeans;
    }

    public static void saveAmountTypeLinkMan(Context context, List<AmountSubTypeBean> amountTypeBean) {
        PrefsUtil.putStringPref(context, AppSpUtil.FILE_NAME, AMOUNT_TYPE_LINKMAN, JsonConverter.toJsonString(amountTypeBean));
    }

    public static List<AmountSubTypeBean> getAmountTypeLinkMan(Context context) {
        String string = PrefsUtil.getStringPref(context, AppSpUtil.FILE_NAME, AMOUNT_TYPE_LINKMAN);
        List<AmountSubTypeBean> amountTypeBeans = JsonConverter.parseListFromJsonString(string, AmountSubTypeBean.class);
        return amountTypeBeans;
    }

    public static void saveAmountCustomSettings(Context context, List<AmountSubTypeBean> amountTypeBean) {
        PrefsUtil.putStringPref(context, AppSpUtil.FILE_NAME, AMOUNT_TYPE_CUSTOM_SETTINGS, JsonConverter.toJsonString(amountTypeBean));
    }

    public static List<AmountSubTypeBean> getAmountCustomSettings(Context context) {
        String string = PrefsUtil.getStringPref(context, AppSpUtil.FILE_NAME, AMOUNT_TYPE_CUSTOM_SETTINGS);
        List<AmountSubTypeBean> amountTypeBeans = JsonConverter.parseListFromJsonString(string, AmountSubTypeBean.class);
        return amountTypeBeans;
    }

    /**
     * Adds a contact to the stored list unless an entry with the same expend user type already
     * refers to the same employee, link man or supplier id; on a match it returns without writing
     * anything.
     */
    public static void saveCommonUseContact(Context context, CommonUseContactBean commonUseContactBean) {
        List<CommonUseContactBean> amountTypeBeans = getCommonUseContact(context);
        if (amountTypeBeans != null) {
            for (CommonUseContactBean contactBean : amountTypeBeans) {
                // When a stored entry has a party set, the incoming bean's matching party is
                // dereferenced for its id, so the incoming bean must carry the same kind of party
                // as stored entries of its type.
                if (contactBean.getExpend_user_type() == commonUseContactBean.getExpend_user_type()) {
                    if (contactBean.getEmployeer() != null && contactBean.getEmployeer().getId().equals(commonUseContactBean.getEmployeer().getId())) {
                        return;
                    }
                    if (contactBean.getLink_man() != null && contactBean.getLink_man().getId().equals(commonUseContactBean.getLink_man().getId())) {
                        return;
                    }
                    if (contactBean.getSupplier() != null && contactBean.getSupplier().getId().equals(commonUseContactBean.getSupplier().getId())) {
                        return;
                    }
                }
            }
            // Inserted at index 0 so the newest contact comes first; pos in removeCommonUseContact
            // refers to this newest-first order.
            amountTypeBeans.add(0, commonUseContactBean);
            PrefsUtil.putStringPref(context, AppSpUtil.FILE_NAME, COMMON_USE_CONTACT, JsonConverter.toJsonString(amountTypeBeans));
        } else {
            amountTypeBeans = new ArrayList<>();
            amountTypeBeans.add(commonUseContactBean);
            PrefsUtil.putStringPref(context, AppSpUtil.FILE_NAME, COMMON_USE_CONTACT, JsonConverter.toJsonString(amountTypeBeans));
        }
    }

    /**
     * Reloads the stored list, removes the entry at pos and writes the remainder back; pos must be
     * a valid index into the list as currently stored.
     */
    public static void removeCommonUseContact(Context context, int pos) {
        List<CommonUseContactBean> amountTypeBeans = getCommonUseContact(context);
        amountTypeBeans.remove(pos);
        PrefsUtil.putStringPref(context, AppSpUtil.FILE_NAME, COMMON_USE_CONTACT, JsonConverter.toJsonString(amountTypeBeans));
    }

    public static List<CommonUseContactBean> getCommonUseContact(Context context) {
        String string = PrefsUtil.getStringPref(context, AppSpUtil.FILE_NAME, COMMON_USE_CONTACT);
        List<CommonUseContactBean> amountTypeBeans = JsonConverter.parseListFromJsonString(string, CommonUseContactBean.class);
        return amountTypeBeans;
    }

    /**
     * Written from CompanyInfoSpUtil.saveUserInfo with the user's income_bill power and read back
     * as a plain int.
     */
    public static void saveIncomeBillStatus(Context context, int status) {
        PrefsUtil.putIntPref(context, AppSpUtil.FILE_NAME, INCOME_BILL_STATUS, status);
    }

    public static int getIncomeBillStatus(Context context) {
        int isincomeBillStatus = PrefsUtil.getIntPref(context, AppSpUtil.FILE_NAME, INCOME_BILL_STATUS);
        return isincomeBillStatus;
    }

    /**
     * Written from CompanyInfoSpUtil.saveUserInfo with the value of getIs_admin.
     */
    public static void saveIsAdmin(Context context, int status) {
        PrefsUtil.putIntPref(context, AppSpUtil.FILE_NAME, IS_ADMIN_STATUS, status);
    }

    public static int getIsAdmin(Context context) {
        int isincomeBillStatus = PrefsUtil.getIntPref(context, AppSpUtil.FILE_NAME, IS_ADMIN_STATUS);
        return isincomeBillStatus;
    }
}
