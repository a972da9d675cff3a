/*
 * Holds one clue record: an id, a contact name and phone, a city, a source, an add date, an apply
 * id, an assignment text and two int flags. Every field is written and read only through plain
 * accessors, with no parsing and no defaults beyond Java's.
 */
package android.decorationbest.jiajuol.com.bean;

public class Clue {

    /**
     * id and apply_id are both strings and are stored independently, so setting one never changes
     * the other.
     */
    private String id;
    private String name;
    private String phone;
    private String city_name;
    private String source;
    private String add_date;
    private String apply_id;
    /**
     * is_appeal is an int rather than a boolean, so callers compare it to numeric values, and an
     * unset value reads as 0.
     */
    private int is_appeal;
    private String assign_info;
    /**
     * Like is_appeal, transform_has_phone reads 0 when never set, which callers cannot tell apart
     * from an explicit 0.
     */
    private int transform_has_phone;

    public String getId() {
        return id;
    }

    public void setId(String id) {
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

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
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

    public String getAssign_info() {
        return assign_info;
    }

    public void setAssign_info(String assign_info) {
        this.assign_info = assign_info;
    }

    public int getTransform_has_phone() {
        return transform_has_phone;
    }

    public void setTransform_has_phone(int transform_has_phone) {
        this.transform_has_phone = transform_has_phone;
    }
}
