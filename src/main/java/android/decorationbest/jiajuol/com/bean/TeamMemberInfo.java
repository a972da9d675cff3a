/*
 * Holds one team member: six text fields (nickname, phone, imgfile, position, province_name and
 * city_name) and nine is_ fields. The is_ fields are stored as int, not boolean, so whatever
 * integer is set is kept unchanged; nothing here limits them to a range or maps them to true or
 * false. Each getter returns its field directly and each setter overwrites it with no check, so a
 * member built without setters has null text and every is_ field at 0. Unlike SupplierBean, it
 * does not implement Serializable.
 */
package android.decorationbest.jiajuol.com.bean;

public class TeamMemberInfo {

    /**
     * The text fields may be null or empty, and the getters pass either through unchanged.
     */
    private String nickname;
    private String phone;
    private String imgfile;
    private String position;
    private String province_name;
    private String city_name;
    /**
     * The int default of 0 cannot be told apart from a 0 that was set on purpose, so a caller that
     * needs to know whether a flag arrived must track that elsewhere.
     */
    private int is_admin;
    private int is_clue_web;
    private int is_clue_platform;
    private int is_clue_site;
    private int is_engineer_add;
    private int is_income_bill;
    private int is_netshop;
    private int is_all_engineer;
    private int is_show;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getImgfile() {
        return imgfile;
    }

    public void setImgfile(String imgfile) {
        this.imgfile = imgfile;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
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

    public int getIs_admin() {
        return is_admin;
    }

    public void setIs_admin(int is_admin) {
        this.is_admin = is_admin;
    }

    public int getIs_clue_web() {
        return is_clue_web;
    }

    public void setIs_clue_web(int is_clue_web) {
        this.is_clue_web = is_clue_web;
    }

    public int getIs_clue_platform() {
        return is_clue_platform;
    }

    public void setIs_clue_platform(int is_clue_platform) {
        this.is_clue_platform = is_clue_platform;
    }

    public int getIs_clue_site() {
        return is_clue_site;
    }

    public void setIs_clue_site(int is_clue_site) {
        this.is_clue_site = is_clue_site;
    }

    public int getIs_engineer_add() {
        return is_engineer_add;
    }

    public void setIs_engineer_add(int is_engineer_add) {
        this.is_engineer_add = is_engineer_add;
    }

    public int getIs_income_bill() {
        return is_income_bill;
    }

    public void setIs_income_bill(int is_income_bill) {
        this.is_income_bill = is_income_bill;
    }

    public int getIs_netshop() {
        return is_netshop;
    }

    public void setIs_netshop(int is_netshop) {
        this.is_netshop = is_netshop;
    }

    public int getIs_all_engineer() {
        return is_all_engineer;
    }

    public void setIs_all_engineer(int is_all_engineer) {
        this.is_all_engineer = is_all_engineer;
    }

    public int getIs_show() {
        return is_show;
    }

    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }
}
