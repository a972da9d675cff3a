/*
 * Holds six independent strings, read and written directly through matching getters and setters;
 * nothing formats or checks them.
 */
package android.decorationbest.jiajuol.com.bean;

public class LinkManBean {

    /**
     * id is kept as a String, so any comparison between records is textual, not numeric.
     */
    private String id;
    private String name;
    /**
     * phone is stored exactly as set, so any spacing or prefix passes through unchanged.
     */
    private String phone;
    private String company;
    private String position;
    private String flag_name;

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

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getFlag_name() {
        return flag_name;
    }

    public void setFlag_name(String flag_name) {
        this.flag_name = flag_name;
    }
}
