/*
 * Holds one entry tied to an engineer id, made of several groups of fields. The first group is a
 * nested EngineerInfoBean with its own id and show_title, plus an int type. Then come an amount,
 * several expend_* id and type strings, an expend user name, a remark and a create date, followed
 * by a list of PicBean photos. Data passes in and out only through accessors. Nothing derives one
 * field from another, so engineer_id and engineer_info's id are stored separately and need not
 * match.
 */
package android.decorationbest.jiajuol.com.bean;

import java.util.List;

public class EngineerInfo {

    private String engineer_id;
    /**
     * engineer_info is a nested object that stays null when not set, so reading
     * getEngineer_info().getShow_title() needs a null check.
     */
    private EngineerInfoBean engineer_info;
    /**
     * type is the only int among the scalar fields, and an unset value reads as 0.
     */
    private int type;
    /**
     * money is text, as in CapitalTypeDetailBean, so sums need parsing first.
     */
    private String money;
    private String expend_id;
    private String expend_type;
    /**
     * expend_uid and expend_user_id are separate strings, and nothing here links them, so setting
     * one leaves the other unchanged.
     */
    private String expend_uid;
    private String expend_user_id;
    private String expend_user_type;
    private String expend_user_name;
    private String remark;
    private String create_date;
    /**
     * pic holds PicBean entries, each with two URL strings, photo_url and full_small_url, and the
     * list is stored by reference.
     */
    private List<PicBean> pic;

    public String getEngineer_id() {
        return engineer_id;
    }

    public void setEngineer_id(String engineer_id) {
        this.engineer_id = engineer_id;
    }

    public EngineerInfoBean getEngineer_info() {
        return engineer_info;
    }

    public void setEngineer_info(EngineerInfoBean engineer_info) {
        this.engineer_info = engineer_info;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getExpend_id() {
        return expend_id;
    }

    public void setExpend_id(String expend_id) {
        this.expend_id = expend_id;
    }

    public String getExpend_type() {
        return expend_type;
    }

    public void setExpend_type(String expend_type) {
        this.expend_type = expend_type;
    }

    public String getExpend_uid() {
        return expend_uid;
    }

    public void setExpend_uid(String expend_uid) {
        this.expend_uid = expend_uid;
    }

    public String getExpend_user_id() {
        return expend_user_id;
    }

    public void setExpend_user_id(String expend_user_id) {
        this.expend_user_id = expend_user_id;
    }

    public String getExpend_user_type() {
        return expend_user_type;
    }

    public void setExpend_user_type(String expend_user_type) {
        this.expend_user_type = expend_user_type;
    }

    public String getExpend_user_name() {
        return expend_user_name;
    }

    public void setExpend_user_name(String expend_user_name) {
        this.expend_user_name = expend_user_name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public List<PicBean> getPic() {
        return pic;
    }

    public void setPic(List<PicBean> pic) {
        this.pic = pic;
    }

    public static class EngineerInfoBean {

        private String id;
        private String show_title;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getShow_title() {
            return show_title;
        }

        public void setShow_title(String show_title) {
            this.show_title = show_title;
        }
    }

    /**
     * PicBean is a static nested class, so it is created without an EngineerInfo instance.
     */
    public static class PicBean {

        private String photo_url;
        private String full_small_url;

        public String getPhoto_url() {
            return photo_url;
        }

        public void setPhoto_url(String photo_url) {
            this.photo_url = photo_url;
        }

        public String getFull_small_url() {
            return full_small_url;
        }

        public void setFull_small_url(String full_small_url) {
            this.full_small_url = full_small_url;
        }
    }
}
