package android.decorationbest.jiajuol.com.bean;

/**
 * Most coded fields come in pairs, an int such as budget plus a String such as budget_name.
 * Nothing here keeps a pair in step: setting one leaves the other unchanged, so callers that
 * change one must change the other themselves.
 */
public class OwnerInfo {

    private String address;
    /**
     * area_num is a String, not a number, so any arithmetic on it needs parsing first.
     */
    private String area_num;
    private int budget;
    private String budget_name;
    private int building_id;
    private String building_name;
    /**
     * Primitive int ids read as 0 when never set, which cannot be told apart from a real 0.
     */
    private int city_id;
    private String city_name;
    private String community;
    private String company_name;
    private int cooperate;
    private String cooperate_name;
    /**
     * Dates are plain Strings. No format is checked or enforced here.
     */
    private String decorate_date;
    private int decorate_reason;
    private String decorate_reason_name;
    private int decorate_type;
    private String decorate_type_name;
    private String deliver_date;
    private int design_money;
    private String design_money_name;
    private int house_type;
    private String house_type_name;
    private int living_conditions;
    private String living_conditions_name;
    private String name;
    /**
     * phone and phone_location are independent. Nothing here derives the location from the number.
     */
    private String phone;
    private String phone_location;
    private int province_id;
    private String province_name;
    private int sex;
    private String sex_name;
    /**
     * Unlike the other ids, style_id is a String, so an unset value reads as null rather than 0.
     */
    private String style_id;
    private String style_name;

    public String getAddress() {
        return address;
    }

    public String getArea_num() {
        return area_num;
    }

    public int getBudget() {
        return budget;
    }

    public String getBudget_name() {
        return budget_name;
    }

    public int getBuilding_id() {
        return building_id;
    }

    public String getBuilding_name() {
        return building_name;
    }

    public int getCity_id() {
        return city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getCommunity() {
        return community;
    }

    public String getCompany_name() {
        return company_name;
    }

    public int getCooperate() {
        return cooperate;
    }

    public String getCooperate_name() {
        return cooperate_name;
    }

    public String getDecorate_date() {
        return decorate_date;
    }

    public int getDecorate_reason() {
        return decorate_reason;
    }

    public String getDecorate_reason_name() {
        return decorate_reason_name;
    }

    public int getDecorate_type() {
        return decorate_type;
    }

    public String getDecorate_type_name() {
        return decorate_type_name;
    }

    public String getDeliver_date() {
        return deliver_date;
    }

    public int getDesign_money() {
        return design_money;
    }

    public String getDesign_money_name() {
        return design_money_name;
    }

    public int getHouse_type() {
        return house_type;
    }

    public String getHouse_type_name() {
        return house_type_name;
    }

    public int getLiving_conditions() {
        return living_conditions;
    }

    public String getLiving_conditions_name() {
        return living_conditions_name;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhone_location() {
        return phone_location;
    }

    public int getProvince_id() {
        return province_id;
    }

    public String getProvince_name() {
        return province_name;
    }

    public int getSex() {
        return sex;
    }

    public String getSex_name() {
        return sex_name;
    }

    public String getStyle_id() {
        return style_id;
    }

    public String getStyle_name() {
        return style_name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setArea_num(String area_num) {
        this.area_num = area_num;
    }

    public void setBudget(int budget) {
        this.budget = budget;
    }

    public void setBudget_name(String budget_name) {
        this.budget_name = budget_name;
    }

    public void setBuilding_id(int building_id) {
        this.building_id = building_id;
    }

    public void setBuilding_name(String building_name) {
        this.building_name = building_name;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public void setCooperate(int cooperate) {
        this.cooperate = cooperate;
    }

    public void setCooperate_name(String cooperate_name) {
        this.cooperate_name = cooperate_name;
    }

    public void setDecorate_date(String decorate_date) {
        this.decorate_date = decorate_date;
    }

    public void setDecorate_reason(int decorate_reason) {
        this.decorate_reason = decorate_reason;
    }

    public void setDecorate_reason_name(String decorate_reason_name) {
        this.decorate_reason_name = decorate_reason_name;
    }

    public void setDecorate_type(int decorate_type) {
        this.decorate_type = decorate_type;
    }

    public void setDecorate_type_name(String decorate_type_name) {
        this.decorate_type_name = decorate_type_name;
    }

    public void setDeliver_date(String deliver_date) {
        this.deliver_date = deliver_date;
    }

    public void setDesign_money(int design_money) {
        this.design_money = design_money;
    }

    public void setDesign_money_name(String design_money_name) {
        this.design_money_name = design_money_name;
    }

    public void setHouse_type(int house_type) {
        this.house_type = house_type;
    }

    public void setHouse_type_name(String house_type_name) {
        this.house_type_name = house_type_name;
    }

    public void setLiving_conditions(int living_conditions) {
        this.living_conditions = living_conditions;
    }

    public void setLiving_conditions_name(String living_conditions_name) {
        this.living_conditions_name = living_conditions_name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhone_location(String phone_location) {
        this.phone_location = phone_location;
    }

    public void setProvince_id(int province_id) {
        this.province_id = province_id;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSex_name(String sex_name) {
        this.sex_name = sex_name;
    }

    public void setStyle_id(String style_id) {
        this.style_id = style_id;
    }

    public void setStyle_name(String style_name) {
        this.style_name = style_name;
    }
}
