/*
 * Holds one owner's record: contact details, location ids and names, house and budget data, and
 * preference fields, each read and written through plain accessors with no checks. Many choices
 * appear in up to three forms, an int value, a _name String and a separate _id String, and these
 * are stored independently, so a setter for one never updates the others. Multi-choice fields such
 * as style_id, family_information and special_requirements are Lists stored by reference.
 */
package android.decorationbest.jiajuol.com.bean;

import java.util.List;

public class OwnerInfo {

    /**
     * address is a free String separate from community, building_name and specific_area; nothing
     * here composes one from the others.
     */
    private String address;
    /**
     * area_num is a String, not a number, so a value such as "89.5" is kept as typed and any
     * arithmetic needs parsing by the caller.
     */
    private String area_num;
    /**
     * budget is an int beside its budget_name text; setBudget(2) leaves budget_name unchanged, and
     * an unset budget reads 0.
     */
    private int budget;
    private String budget_name;
    /**
     * building_id is a String, like city_id and province_id, so compare ids with equals, not ==,
     * since two equal ids may be separate String objects.
     */
    private String building_id;
    private String building_name;
    /**
     * Ids are Strings, as in City and BuildingBean; an unset id reads as null.
     */
    private String city_id;
    private String city_name;
    private String community;
    private String company_name;
    /**
     * cooperate is an int whose String counterpart is named cooperate_mode_id, not cooperate_id;
     * the three cooperate fields are set separately.
     */
    private int cooperate;
    private String cooperate_name;
    /**
     * decorate_date and deliver_date are Strings; no date parsing or ordering check is done, so
     * any pair of values is stored as given.
     */
    private String decorate_date;
    private int decorate_reason;
    private String decorate_reason_name;
    private int decorate_type;
    private String decorate_type_name;
    private String deliver_date;
    /**
     * design_money is an int with its design_money_name text, while design_specific_begin is a
     * separate String; none is derived from another.
     */
    private int design_money;
    private String design_money_name;
    /**
     * house_type, house_type_name and house_type_id are three separate fields; e.g.
     * setHouse_type(3) leaves house_type_id as whatever String was last set, or null.
     */
    private int house_type;
    private String house_type_name;
    private int living_conditions;
    private String living_conditions_name;
    private String name;
    /**
     * phone is a String, so leading zeros and a plus sign survive; phone_location is set on its
     * own and is not looked up from phone here.
     */
    private String phone;
    private String phone_location;
    private String province_id;
    private String province_name;
    /**
     * sex is an int with its sex_name text; an unset sex reads 0, which this class does not tell
     * apart from a value set to 0.
     */
    private int sex;
    private String sex_name;
    /**
     * style_id holds every chosen style id (several may be chosen).
     */
    private List<String> style_id;
    /**
     * style_name is one String beside the style_id list; with two ids chosen, nothing here joins
     * their names into style_name.
     */
    private String style_name;
    /**
     * qq and description are free Strings; their accessors come after the style accessors, near
     * the end of the class.
     */
    private String qq;
    private String description;
    /**
     * specific_area and area_num are both Strings and neither is derived from the other.
     */
    private String specific_area;
    /**
     * decorate_specific_money is a String beside the int budget and the decorate_money_id String;
     * these three are never synced here.
     */
    private String decorate_specific_money;
    private String design_specific_begin;
    /**
     * The _id Strings from here to living_conditions_id form a second set of choice fields next to
     * the int fields above; e.g. decorate_type_id is set by setDecorate_type_id only, never by
     * setDecorate_type.
     */
    private String house_type_id;
    private String decorate_type_id;
    private String cooperate_mode_id;
    private String decorate_reason_id;
    private String decorate_money_id;
    private String age_group_id;
    /**
     * identity_career_id, hobby_id and living_conditions_id each have a _specific String for extra
     * text; the id and the text are set separately.
     */
    private String identity_career_id;
    private String identity_career_specific;
    private String person_character_id;
    private String hobby_id;
    private String hobby_specific;
    private String children_id;
    private String living_conditions_id;
    private String living_conditions_specific;
    /**
     * special_requirements_specific is the text beside the special_requirements list; a list of
     * two entries and an empty text are both kept as given.
     */
    private String special_requirements_specific;
    /**
     * family_information and special_requirements are Lists stored by reference: the setter keeps
     * the caller's list, and later changes to that list show through the getter.
     */
    private List<String> family_information;
    private List<String> special_requirements;

    public String getAddress() {
        return address;
    }

    public String getArea_num() {
        return area_num;
    }

    /**
     * Returns 0 when no budget was set, because int fields start at 0.
     */
    public int getBudget() {
        return budget;
    }

    public String getBudget_name() {
        return budget_name;
    }

    public String getBuilding_id() {
        return building_id;
    }

    public String getBuilding_name() {
        return building_name;
    }

    public String getCity_id() {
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

    public String getProvince_id() {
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

    /**
     * Returns the stored list itself; with two styles set the list has two entries, and null means
     * setStyle_id was never called or was passed null.
     */
    public List<String> getStyle_id() {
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

    public void setBuilding_id(String building_id) {
        this.building_id = building_id;
    }

    public void setBuilding_name(String building_name) {
        this.building_name = building_name;
    }

    public void setCity_id(String city_id) {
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

    /**
     * Changes only the int; cooperate_name and cooperate_mode_id stay as they were.
     */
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

    public void setProvince_id(String province_id) {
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

    /**
     * Stores the caller's list without copying; adding a third id to that list afterwards also
     * adds it here.
     */
    public void setStyle_id(List<String> style_id) {
        this.style_id = style_id;
    }

    public void setStyle_name(String style_name) {
        this.style_name = style_name;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSpecific_area() {
        return specific_area;
    }

    public void setSpecific_area(String specific_area) {
        this.specific_area = specific_area;
    }

    public String getDecorate_specific_money() {
        return decorate_specific_money;
    }

    public void setDecorate_specific_money(String decorate_specific_money) {
        this.decorate_specific_money = decorate_specific_money;
    }

    public String getDesign_specific_begin() {
        return design_specific_begin;
    }

    public void setDesign_specific_begin(String design_specific_begin) {
        this.design_specific_begin = design_specific_begin;
    }

    public String getHouse_type_id() {
        return house_type_id;
    }

    /**
     * Sets only the String id; house_type and house_type_name keep their old values.
     */
    public void setHouse_type_id(String house_type_id) {
        this.house_type_id = house_type_id;
    }

    public String getDecorate_type_id() {
        return decorate_type_id;
    }

    public void setDecorate_type_id(String decorate_type_id) {
        this.decorate_type_id = decorate_type_id;
    }

    public String getCooperate_mode_id() {
        return cooperate_mode_id;
    }

    public void setCooperate_mode_id(String cooperate_mode_id) {
        this.cooperate_mode_id = cooperate_mode_id;
    }

    public String getDecorate_reason_id() {
        return decorate_reason_id;
    }

    public void setDecorate_reason_id(String decorate_reason_id) {
        this.decorate_reason_id = decorate_reason_id;
    }

    public String getDecorate_money_id() {
        return decorate_money_id;
    }

    public void setDecorate_money_id(String decorate_money_id) {
        this.decorate_money_id = decorate_money_id;
    }

    public String getAge_group_id() {
        return age_group_id;
    }

    public void setAge_group_id(String age_group_id) {
        this.age_group_id = age_group_id;
    }

    public String getIdentity_career_id() {
        return identity_career_id;
    }

    public void setIdentity_career_id(String identity_career_id) {
        this.identity_career_id = identity_career_id;
    }

    public String getIdentity_career_specific() {
        return identity_career_specific;
    }

    public void setIdentity_career_specific(String identity_career_specific) {
        this.identity_career_specific = identity_career_specific;
    }

    public String getPerson_character_id() {
        return person_character_id;
    }

    public void setPerson_character_id(String person_character_id) {
        this.person_character_id = person_character_id;
    }

    public String getHobby_id() {
        return hobby_id;
    }

    public void setHobby_id(String hobby_id) {
        this.hobby_id = hobby_id;
    }

    public String getHobby_specific() {
        return hobby_specific;
    }

    public void setHobby_specific(String hobby_specific) {
        this.hobby_specific = hobby_specific;
    }

    public String getChildren_id() {
        return children_id;
    }

    public void setChildren_id(String children_id) {
        this.children_id = children_id;
    }

    public String getLiving_conditions_id() {
        return living_conditions_id;
    }

    public void setLiving_conditions_id(String living_conditions_id) {
        this.living_conditions_id = living_conditions_id;
    }

    public String getLiving_conditions_specific() {
        return living_conditions_specific;
    }

    public void setLiving_conditions_specific(String living_conditions_specific) {
        this.living_conditions_specific = living_conditions_specific;
    }

    public String getSpecial_requirements_specific() {
        return special_requirements_specific;
    }

    public void setSpecial_requirements_specific(String special_requirements_specific) {
        this.special_requirements_specific = special_requirements_specific;
    }

    public List<String> getFamily_information() {
        return family_information;
    }

    public void setFamily_information(List<String> family_information) {
        this.family_information = family_information;
    }

    /**
     * Returns the same list reference passed to setSpecial_requirements, or null if it was never
     * set.
     */
    public List<String> getSpecial_requirements() {
        return special_requirements;
    }

    public void setSpecial_requirements(List<String> special_requirements) {
        this.special_requirements = special_requirements;
    }
}
