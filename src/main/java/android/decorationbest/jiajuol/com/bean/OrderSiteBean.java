/*
 * Holds one site's address, building name, house number, landlord name and mobile, an int id and
 * three title Strings, each stored and returned through plain accessors with no checks.
 */
package android.decorationbest.jiajuol.com.bean;

public class OrderSiteBean {

    private String build_address;
    private String build_name;
    private String house_number;
    /**
     * id is the only int field; an unset id reads as 0, while every String field reads as null.
     */
    private int id;
    private String landlord_mobile;
    private String landlord_name;
    /**
     * show_title and show_sub_title sit beside title; no code here builds either from title or
     * from the address fields.
     */
    private String show_sub_title;
    private String show_title;
    private String title;

    public String getBuild_address() {
        return build_address;
    }

    public String getBuild_name() {
        return build_name;
    }

    public String getHouse_number() {
        return house_number;
    }

    public int getId() {
        return id;
    }

    public String getLandlord_mobile() {
        // Returns the mobile number as the raw String passed to setLandlord_mobile; no format is
        // checked.
        return landlord_mobile;
    }

    public String getLandlord_name() {
        return landlord_name;
    }

    public String getShow_sub_title() {
        return show_sub_title;
    }

    public String getShow_title() {
        return show_title;
    }

    public String getTitle() {
        return title;
    }

    public void setBuild_address(String build_address) {
        this.build_address = build_address;
    }

    public void setBuild_name(String build_name) {
        this.build_name = build_name;
    }

    public void setHouse_number(String house_number) {
        this.house_number = house_number;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLandlord_mobile(String landlord_mobile) {
        this.landlord_mobile = landlord_mobile;
    }

    public void setLandlord_name(String landlord_name) {
        this.landlord_name = landlord_name;
    }

    public void setShow_sub_title(String show_sub_title) {
        this.show_sub_title = show_sub_title;
    }

    public void setShow_title(String show_title) {
        this.show_title = show_title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
