/*
 * Holds one clue's detail record as plain fields with setters and getters, plus a nested
 * FinishFujianBean type for the elements of deal_fujian, finish_fujian and dj_fujian. No method
 * computes or checks anything: each setter stores its argument unchanged and each getter returns
 * the stored value, so the object is exactly what its last setter calls left. Implementing
 * Serializable lets the record go through Java serialization, which throws
 * NotSerializableException unless every object held in its lists is serializable too.
 */
package android.decorationbest.jiajuol.com.bean;

import java.io.Serializable;
import java.util.List;

public class ClueDetailInfoBean implements Serializable {

    /**
     * id, apply_id, repeat_clue_id and sell_claim_user_id are bare ints that point at nothing
     * here; looking up what they refer to is left to callers.
     */
    private int id;
    private String name;
    private String budget_name;
    private String area_num;
    private String house_type_name;
    private String province_name;
    private String city_name;
    private String community;
    private String phone;
    private int apply_id;
    /**
     * is_toUser and every other is_-prefixed field is an int, not a boolean, and nothing in this
     * class limits it to 0 or 1; an unset one reads 0.
     */
    private int is_toUser;
    private String device_uuid;
    /**
     * deal_num is stored on its own and is never set from deal_info_json, so it need not match
     * that list's size.
     */
    private int deal_num;
    private String deal_info;
    private int is_repeal;
    /**
     * Every date here, repeal_date included, is a String with no parsing or format check, so
     * ordering or comparing dates needs the caller to parse them first.
     */
    private String repeal_date;
    private String repeal_type_name;
    private String repeal_reason;
    /**
     * repeal_type keeps a numeric code and repeal_type_name a separate text, each set on its own;
     * nothing keeps the two in step, and the same holds for status and status_name.
     */
    private int repeal_type;
    private String finish_info;
    private String dj_info;
    private String sell_claim_user_name;
    /**
     * is_dj, dj_money, dj_date and dj_info are four separate fields with no check between them, so
     * dj_money can be nonzero while is_dj is still 0.
     */
    private int is_dj;
    /**
     * dj_money and finish_money are long, unlike the int counters, so values above 2147483647
     * still fit without overflow.
     */
    private long dj_money;
    private String dj_date;
    private int is_deposit;
    private int repeat_clue_id;
    private int is_repeat;
    private int is_revert;
    private String repeat_info;
    private int is_assign;
    private int sell_claim_user_id;
    private int is_meet;
    private int is_liangfang;
    private int is_update;
    private String ht_code;
    private int is_message;
    private int is_callCenter;
    private String last_date;
    private String next_deal_date;
    private int status;
    private String status_name;
    private int has_finish;
    private long finish_money;
    private String finish_date;
    private int isblack;
    /**
     * The element type is nested in FollowClue, so this class depends on that class; deal_info is
     * a separate String and is never derived from this list.
     */
    private List<FollowClue.DealInfoJsonBean> deal_info_json;
    /**
     * These three lists share one element type but are independent, and any of them stays null
     * until its setter runs, so check before iterating.
     */
    private List<FinishFujianBean> deal_fujian;
    private List<FinishFujianBean> finish_fujian;
    private List<FinishFujianBean> dj_fujian;

    /**
     * Each entry holds a type string and two URL strings set independently; url_big is never
     * filled from url, so either can be null on its own.
     */
    public static class FinishFujianBean implements Serializable {

        private String type;
        private String url;
        private String url_big;

        public void setType(String type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setUrl_big(String url_big) {
            this.url_big = url_big;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getUrl_big() {
            return url_big;
        }
    }

    /**
     * Setters assign without validation, so null, empty or negative values are stored exactly as
     * given.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBudget_name(String budget_name) {
        this.budget_name = budget_name;
    }

    public void setArea_num(String area_num) {
        this.area_num = area_num;
    }

    public void setHouse_type_name(String house_type_name) {
        this.house_type_name = house_type_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setApply_id(int apply_id) {
        this.apply_id = apply_id;
    }

    public void setIs_toUser(int is_toUser) {
        this.is_toUser = is_toUser;
    }

    public void setDevice_uuid(String device_uuid) {
        this.device_uuid = device_uuid;
    }

    public void setDeal_num(int deal_num) {
        this.deal_num = deal_num;
    }

    public void setDeal_info(String deal_info) {
        this.deal_info = deal_info;
    }

    public void setIs_repeal(int is_repeal) {
        this.is_repeal = is_repeal;
    }

    public void setRepeal_date(String repeal_date) {
        this.repeal_date = repeal_date;
    }

    public void setRepeal_type_name(String repeal_type_name) {
        this.repeal_type_name = repeal_type_name;
    }

    public void setRepeal_reason(String repeal_reason) {
        this.repeal_reason = repeal_reason;
    }

    public void setRepeal_type(int repeal_type) {
        this.repeal_type = repeal_type;
    }

    public void setFinish_info(String finish_info) {
        this.finish_info = finish_info;
    }

    public void setDj_info(String dj_info) {
        this.dj_info = dj_info;
    }

    public void setSell_claim_user_name(String sell_claim_user_name) {
        this.sell_claim_user_name = sell_claim_user_name;
    }

    public void setIs_dj(int is_dj) {
        this.is_dj = is_dj;
    }

    public void setDj_money(long dj_money) {
        this.dj_money = dj_money;
    }

    public void setDj_date(String dj_date) {
        this.dj_date = dj_date;
    }

    public void setIs_deposit(int is_deposit) {
        this.is_deposit = is_deposit;
    }

    public void setRepeat_clue_id(int repeat_clue_id) {
        this.repeat_clue_id = repeat_clue_id;
    }

    public void setIs_repeat(int is_repeat) {
        this.is_repeat = is_repeat;
    }

    public void setIs_revert(int is_revert) {
        this.is_revert = is_revert;
    }

    public void setRepeat_info(String repeat_info) {
        this.repeat_info = repeat_info;
    }

    public void setIs_assign(int is_assign) {
        this.is_assign = is_assign;
    }

    public void setSell_claim_user_id(int sell_claim_user_id) {
        this.sell_claim_user_id = sell_claim_user_id;
    }

    public void setIs_meet(int is_meet) {
        this.is_meet = is_meet;
    }

    public void setIs_liangfang(int is_liangfang) {
        this.is_liangfang = is_liangfang;
    }

    public void setIs_update(int is_update) {
        this.is_update = is_update;
    }

    public void setHt_code(String ht_code) {
        this.ht_code = ht_code;
    }

    public void setIs_message(int is_message) {
        this.is_message = is_message;
    }

    public void setIs_callCenter(int is_callCenter) {
        this.is_callCenter = is_callCenter;
    }

    public void setLast_date(String last_date) {
        this.last_date = last_date;
    }

    public void setNext_deal_date(String next_deal_date) {
        this.next_deal_date = next_deal_date;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public void setHas_finish(int has_finish) {
        this.has_finish = has_finish;
    }

    public void setFinish_money(long finish_money) {
        this.finish_money = finish_money;
    }

    public void setFinish_date(String finish_date) {
        this.finish_date = finish_date;
    }

    public void setIsblack(int isblack) {
        this.isblack = isblack;
    }

    /**
     * Keeps the caller's list reference itself, so later changes the caller makes to that list
     * show through this bean.
     */
    public void setDeal_info_json(List<FollowClue.DealInfoJsonBean> deal_info_json) {
        this.deal_info_json = deal_info_json;
    }

    public void setDeal_fujian(List<FinishFujianBean> deal_fujian) {
        this.deal_fujian = deal_fujian;
    }

    public void setFinish_fujian(List<FinishFujianBean> finish_fujian) {
        this.finish_fujian = finish_fujian;
    }

    public void setDj_fujian(List<FinishFujianBean> dj_fujian) {
        this.dj_fujian = dj_fujian;
    }

    /**
     * Getters return fields directly: an unset number reads 0 and an unset String or List reads
     * null, and a stored 0 looks the same as an unset one.
     */
    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBudget_name() {
        return budget_name;
    }

    public String getArea_num() {
        return area_num;
    }

    public String getHouse_type_name() {
        return house_type_name;
    }

    public String getProvince_name() {
        return province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getCommunity() {
        return community;
    }

    public String getPhone() {
        return phone;
    }

    public int getApply_id() {
        return apply_id;
    }

    public int getIs_toUser() {
        return is_toUser;
    }

    public String getDevice_uuid() {
        return device_uuid;
    }

    public int getDeal_num() {
        return deal_num;
    }

    public String getDeal_info() {
        return deal_info;
    }

    public int getIs_repeal() {
        return is_repeal;
    }

    public String getRepeal_date() {
        return repeal_date;
    }

    public String getRepeal_type_name() {
        return repeal_type_name;
    }

    public String getRepeal_reason() {
        return repeal_reason;
    }

    public int getRepeal_type() {
        return repeal_type;
    }

    public String getFinish_info() {
        return finish_info;
    }

    public String getDj_info() {
        return dj_info;
    }

    public String getSell_claim_user_name() {
        return sell_claim_user_name;
    }

    public int getIs_dj() {
        return is_dj;
    }

    public long getDj_money() {
        return dj_money;
    }

    public String getDj_date() {
        return dj_date;
    }

    public int getIs_deposit() {
        return is_deposit;
    }

    public int getRepeat_clue_id() {
        return repeat_clue_id;
    }

    public int getIs_repeat() {
        return is_repeat;
    }

    public int getIs_revert() {
        return is_revert;
    }

    public String getRepeat_info() {
        return repeat_info;
    }

    public int getIs_assign() {
        return is_assign;
    }

    public int getSell_claim_user_id() {
        return sell_claim_user_id;
    }

    public int getIs_meet() {
        return is_meet;
    }

    public int getIs_liangfang() {
        return is_liangfang;
    }

    public int getIs_update() {
        return is_update;
    }

    public String getHt_code() {
        return ht_code;
    }

    public int getIs_message() {
        return is_message;
    }

    public int getIs_callCenter() {
        return is_callCenter;
    }

    public String getLast_date() {
        return last_date;
    }

    public String getNext_deal_date() {
        return next_deal_date;
    }

    public int getStatus() {
        return status;
    }

    public String getStatus_name() {
        return status_name;
    }

    /**
     * has_finish, finish_money, finish_date and finish_info are not kept consistent here; a bean
     * may report finish_money 500 while has_finish is still 0.
     */
    public int getHas_finish() {
        return has_finish;
    }

    public long getFinish_money() {
        return finish_money;
    }

    public String getFinish_date() {
        return finish_date;
    }

    public int getIsblack() {
        return isblack;
    }

    /**
     * Returns the stored list, not a copy; adding to or removing from the result changes this
     * bean's list, and the same holds for the three getters below.
     */
    public List<FollowClue.DealInfoJsonBean> getDeal_info_json() {
        return deal_info_json;
    }

    public List<FinishFujianBean> getDeal_fujian() {
        return deal_fujian;
    }

    public List<FinishFujianBean> getFinish_fujian() {
        return finish_fujian;
    }

    public List<FinishFujianBean> getDj_fujian() {
        return dj_fujian;
    }
}
