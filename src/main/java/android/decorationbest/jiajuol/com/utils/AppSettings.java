/*
 * Keeps user-facing settings in the private "app_default" preferences file through PrefsUtil.
 * CompanyStore writes company and user data into the same file, so CompanyStore.clearDefaultPrefs
 * also wipes every value here. Lists of AmountSubTypeBean and CommonUseContactBean are stored as
 * JSON strings and parsed back with JsonConverter on each read, while statuses and switches are
 * plain ints and booleans. CompanyStore.saveUserInfo is one writer of the income-bill, admin and
 * profession-building values. The common-use contact list is read, changed and rewritten as a
 * whole on each add or remove.
 */
package android.decorationbest.jiajuol.com.utils;

import android.content.Context;
import android.decorationbest.jiajuol.com.bean.AmountSubTypeBean;
import android.decorationbest.jiajuol.com.bean.CommonUseContactBean;

import com.raltetor.base.common.utils.JsonConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存此app的一些设置
 *
 */
public class AppSettings {
    /**
     * Shared with CompanyStore, so renaming it here alone would split the data across two files.
     */
    private static final String APP_DEFAULT_FILE_NAME="app_default";
    private static final String KEY_COMMON_USE_CONTACT="common_use_contact";
    private static final String KEY_AMOUNT_INCOME_TYPE="amount_type_income";
    private static final String KEY_AMOUNT_EXPEND_TYPE="amount_type_expend";
    private static final String KEY_AMOUNT_LINKMAN_TYPE="amount_type_linkman";
    private static final String KEY_AMOUNT_CUSTOM_TYPE="amount_type_custom_settings";

    private static final String KEY_SHOW_SORT_MANAGER_STATUS="sort_manager_status";

    private static final String KEY_IS_FIRST_OPEN_PROCESS_DIALOG="is_first_open_process_dialog";/*进度对话框是否显示过了*/

    private static final String KEY_IS_ADMIN_STATUS="is_admin_status";

    private static final String KEY_IS_PROFESSION_BUILDING="is_profession_buiding";
    private static final String KEY_INCOME_BILL_STATUS="income_bill_status";
    /**
     * Stored values are looked up by exact string, so this mixed-case key must keep its spelling
     * or existing switches are lost.
     */
    private static final String KEY_SOUNDS_SWITCH = "SoundsSwitch";
    private static final String KEY_HIDDEN_MONEY_AMOUNT="hidden_money_amount";


    /**
     * Each list setter replaces the whole list under its key with one JSON array, with no merge
     * against what was stored.
     */
    public static void setAmountIncomeTypes(Context context, List<AmountSubTypeBean> bills){
        PrefsUtil.putStringPref(context,APP_DEFAULT_FILE_NAME,KEY_AMOUNT_INCOME_TYPE, JsonConverter.toJsonString(bills));
    }

    /**
     * The list is parsed anew on every call, so changes to the returned list are not kept until it
     * is passed back to the matching setter.
     */
    public static List<AmountSubTypeBean> getAmountIncomeTypes(Context context){
        String str= PrefsUtil.getStringPref(context,APP_DEFAULT_FILE_NAME,KEY_AMOUNT_INCOME_TYPE);
        return JsonConverter.parseListFromJsonString(str,AmountSubTypeBean.class);

    }

    public static void setAmountExpendTypes(Context context, List<AmountSubTypeBean> bills){
        PrefsUtil.putStringPref(context,APP_DEFAULT_FILE_NAME,KEY_AMOUNT_EXPEND_TYPE,JsonConverter.toJsonString(bills));
    }

    public static List<AmountSubTypeBean> getAmountExpendTypes(Context context){
        String str=PrefsUtil.getStringPref(context,APP_DEFAULT_FILE_NAME,KEY_AMOUNT_EXPEND_TYPE);
        return JsonConverter.parseListFromJsonString(str,AmountSubTypeBean.class);

    }


    public static void setAmountLinkmanTypes(Context context, List<AmountSubTypeBean> bills){
        PrefsUtil.putStringPref(context,APP_DEFAULT_FILE_NAME,KEY_AMOUNT_LINKMAN_TYPE, JsonConverter.toJsonString(bills));
    }

    public static List<AmountSubTypeBean> getAmountLinkmanTypes(Context context){
        String str=PrefsUtil.getStringPref(context,APP_DEFAULT_FILE_NAME,KEY_AMOUNT_LINKMAN_TYPE);
        return JsonConverter.parseListFromJsonString(str,AmountSubTypeBean.class);

    }


    public static void setAmountCustomTypes(Context context, List<AmountSubTypeBean> bills){
        PrefsUtil.putStringPref(context,APP_DEFAULT_FILE_NAME,KEY_AMOUNT_CUSTOM_TYPE, JsonConverter.toJsonString(bills));
    }

    public static List<AmountSubTypeBean> getAmountCustomTypes(Context context){
        String str=PrefsUtil.getStringPref(context,APP_DEFAULT_FILE_NAME,KEY_AMOUNT_CUSTOM_TYPE);
        return JsonConverter.parseListFromJsonString(str,AmountSubTypeBean.class);

    }


    /**
     * Int statuses are stored exactly as given, with no range check.
     */
    public static void setSortManagerStatus(Context context,int status){
        PrefsUtil.putIntPref(context,APP_DEFAULT_FILE_NAME,KEY_SHOW_SORT_MANAGER_STATUS,status);
    }
    public static int getSortManagerStatus(Context context){
       return PrefsUtil.getIntPref(context,APP_DEFAULT_FILE_NAME,KEY_SHOW_SORT_MANAGER_STATUS);
    }

    public static void setAdminStatus(Context context,int status){
        PrefsUtil.putIntPref(context,APP_DEFAULT_FILE_NAME,KEY_IS_ADMIN_STATUS,status);
    }
    public static int getAdminStatus(Context context){
        return PrefsUtil.getIntPref(context,APP_DEFAULT_FILE_NAME,KEY_IS_ADMIN_STATUS);
    }

    /*进度对话框第一次打开标识*/
    public static void setFirstOpenProcessDialog(Context context,boolean isFirst){
        PrefsUtil.putBooleanPref(context,APP_DEFAULT_FILE_NAME,KEY_IS_FIRST_OPEN_PROCESS_DIALOG,isFirst);
    }
    public static boolean isFirstOpenProcessDialog(Context context){
        // Defaults to false when the flag was never written.
        return PrefsUtil.getBooleanPref(context,APP_DEFAULT_FILE_NAME,KEY_IS_FIRST_OPEN_PROCESS_DIALOG,false);
    }

    public static void setIncomeBillStatus(Context context,int status){
        PrefsUtil.putIntPref(context,APP_DEFAULT_FILE_NAME,KEY_INCOME_BILL_STATUS,status);
    }
    public static int getIncomeBillStatus(Context context){
        return PrefsUtil.getIntPref(context,APP_DEFAULT_FILE_NAME,KEY_INCOME_BILL_STATUS);
    }

    /**
     * Only a setter exists in this class, and CompanyStore.saveUserInfo fills it from the user's
     * high-template flag.
     */
    public static void setProfessionBuilding(Context context,int status){
        PrefsUtil.putIntPref(context,APP_DEFAULT_FILE_NAME,KEY_IS_PROFESSION_BUILDING,status);
    }


    public static void setSoundsSwitch(Context context, boolean isOn){
        PrefsUtil.putBooleanPref(context,APP_DEFAULT_FILE_NAME,KEY_SOUNDS_SWITCH,isOn);
    }

    public static boolean isSoundsOn(Context context){
        // Reads through getBooleanDefaultTrue rather than getBooleanPref with an explicit false
        // default, unlike the other switches here.
        return PrefsUtil.getBooleanDefaultTrue(context,APP_DEFAULT_FILE_NAME,KEY_SOUNDS_SWITCH);
    }


    public static void setHiddenMoneyAmount(Context context, boolean isHidden){
        PrefsUtil.putBooleanPref(context,APP_DEFAULT_FILE_NAME,KEY_HIDDEN_MONEY_AMOUNT,isHidden);
    }

    public static boolean isMoneyAmountHidden(Context context){
        return PrefsUtil.getBooleanPref(context,APP_DEFAULT_FILE_NAME,KEY_HIDDEN_MONEY_AMOUNT,false);
    }









    /**
     * Inserts the contact at the head of the stored list unless an existing entry already refers
     * to the same party, in which case nothing is written. For each stored entry of the same
     * expend user type, each party present on it (employee, link man, supplier, in that order) is
     * compared by id with the same party on the new contact, and any match returns early.
     */
    public static void addCommonUseContact(Context context, CommonUseContactBean contact){
        List<CommonUseContactBean> contactList=getCommonUseContacts(context);
        if (contactList!=null){
            int n=contactList.size();
            for (int i=0;i<n;i++){
                CommonUseContactBean mc=contactList.get(i);
                // Entries with a different expend user type never count as duplicates, even when
                // they share an id.
                if (mc.getExpend_user_type()==contact.getExpend_user_type()){
                    if (mc.getEmployeer()!=null&&mc.getEmployeer().getId().equals(contact.getEmployeer().getId())){
                        return;
                    }else if (mc.getLink_man()!=null&&mc.getLink_man().getId().equals(contact.getLink_man().getId())){
                        return;
                    }else if (mc.getSupplier()!=null&&mc.getSupplier().getId().equals(contact.getSupplier().getId())){
                        return;
                    }
                }
            }
        }else {
            // Nothing was parsed from storage, so the list starts fresh.
            contactList=new ArrayList<>();
        }
        // Index 0 keeps the most recently added contact first; adding C to [A, B] saves [C, A, B].
        contactList.add(0,contact);
        PrefsUtil.putStringPref(context,APP_DEFAULT_FILE_NAME,KEY_COMMON_USE_CONTACT, JsonConverter.toJsonString(contactList));
    }

    /**
     * index refers to the list as getCommonUseContacts returns it now, because it is reloaded
     * here, so the index must come from a current read. An index outside the list makes remove
     * throw IndexOutOfBoundsException.
     */
    public static void removeCommonUseContact(Context context,int index){
        List<CommonUseContactBean> contactList=getCommonUseContacts(context);
        contactList.remove(index);
        PrefsUtil.putStringPref(context,APP_DEFAULT_FILE_NAME,KEY_COMMON_USE_CONTACT, JsonConverter.toJsonString(contactList));
    }

    public static List<CommonUseContactBean> getCommonUseContacts(Context context){
        String str=PrefsUtil.getStringPref(context,APP_DEFAULT_FILE_NAME,KEY_COMMON_USE_CONTACT);
        return JsonConverter.parseListFromJsonString(str,CommonUseContactBean.class);
    }
}
