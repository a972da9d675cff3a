/*
 * Holds one followed-up clue: an int id, contact and location strings, a source name, status and
 * appeal ints, deal fields, several date strings, attachments and photos. deal_info is a single
 * string and deal_info_json is a list of DealInfoJsonBean name/value pairs. The class keeps both
 * without deriving either from the other. deal_fujian reuses DealFujianBean for file entries, and
 * photoQualities holds PhotoQuality objects. All fields pass through plain accessors with no
 * checks.
 */
package android.decorationbest.jiajuol.com.bean;

import java.util.List;

public class FollowClue {

    /**
     * id is an int here but a String in Clue, so moving an id between the two types needs
     * Integer.parseInt or String.valueOf. parseInt throws NumberFormatException on non-numeric
     * text.
     */
    private int id;
    private String name;
    private String phone;
    private String province_name;
    private String city_name;
    private String source_name;
    /**
     * status, is_appeal, deal_num and deal_type are ints, so each reads 0 when never set, which
     * looks the same as an explicit 0.
     */
    private int status;
    private String apply_id;
    private int is_appeal;
    /**
     * deal_num is stored separately from the deal lists, so setting either one leaves the other
     * unchanged.
     */
    private int deal_num;
    private int deal_type;
    private String deal_info;
    /**
     * deal_info_json and deal_fujian are stored by reference, so a caller that edits a returned
     * list edits this bean's data.
     */
    private List<DealInfoJsonBean> deal_info_json;
    private List<DealFujianBean> deal_fujian;
    /**
     * The five date fields are strings, so ordering or comparing them depends on their text
     * format, and the class parses none of them.
     */
    private String last_date;
    private String next_deal_date;
    private String dj_date;
    private String lf_date;
    private String finish_date;
    /**
     * photoQualities is camelCase, unlike the other snake_case fields. Any name-based mapping that
     * fills this bean must use that exact spelling.
     */
    private List<PhotoQuality> photoQualities;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getSource_name() {
        return source_name;
    }

    public void setSource_name(String source_name) {
        this.source_name = source_name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getApply_id() {
        return apply_id;
    }

    public void setApply_id(String apply_id) {
        this.apply_id = apply_id;
    }

    public int getIs_appeal() {
        return is_appeal;
    }

    public void setIs_appeal(int is_appeal) {
        this.is_appeal = is_appeal;
    }

    public int getDeal_num() {
        return deal_num;
    }

    public void setDeal_num(int deal_num) {
        this.deal_num = deal_num;
    }

    public int getDeal_type() {
        return deal_type;
    }

    public void setDeal_type(int deal_type) {
        this.deal_type = deal_type;
    }

    public String getDeal_info() {
        return deal_info;
    }

    public void setDeal_info(String deal_info) {
        this.deal_info = deal_info;
    }

    public List<DealInfoJsonBean> getDeal_info_json() {
        return deal_info_json;
    }

    public void setDeal_info_json(List<DealInfoJsonBean> deal_info_json) {
        this.deal_info_json = deal_info_json;
    }

    public List<DealFujianBean> getDeal_fujian() {
        return deal_fujian;
    }

    public void setDeal_fujian(List<DealFujianBean> deal_fujian) {
        this.deal_fujian = deal_fujian;
    }

    public String getLast_date() {
        return last_date;
    }

    public void setLast_date(String last_date) {
        this.last_date = last_date;
    }

    public String getNext_deal_date() {
        return next_deal_date;
    }

    public void setNext_deal_date(String next_deal_date) {
        this.next_deal_date = next_deal_date;
    }

    public String getDj_date() {
        return dj_date;
    }

    public void setDj_date(String dj_date) {
        this.dj_date = dj_date;
    }

    public String getLf_date() {
        return lf_date;
    }

    public void setLf_date(String lf_date) {
        this.lf_date = lf_date;
    }

    public String getFinish_date() {
        return finish_date;
    }

    public void setFinish_date(String finish_date) {
        this.finish_date = finish_date;
    }

    public List<PhotoQuality> getPhotoQualities() {
        return photoQualities;
    }

    public void setPhotoQualities(List<PhotoQuality> photoQualities) {
        this.photoQualities = photoQualities;
    }

    /**
     * A plain name/value string pair with no type information, so numeric values arrive as text.
     */
    public static class DealInfoJsonBean {

        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
