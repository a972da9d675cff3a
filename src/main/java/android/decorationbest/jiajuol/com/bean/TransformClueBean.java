/*
 * Holds one record: a title, a landlord's name and mobile, a building with its id, name, address
 * and house number, and province and city as id/name pairs. It also keeps area and price as text,
 * several int counts and types, a start and end date as text, and a nested TransformInfoBean.
 * Every accessor reads or replaces one field; none derives a value from another or checks
 * consistency, so a city_id that does not match city_name is kept as given.
 */
package android.decorationbest.jiajuol.com.bean;

public class TransformClueBean {

    /**
     * id and transform_id are separate fields, and nothing here links them.
     */
    private String id;
    private String transform_id;
    /**
     * This is null until set, as for any reference field, so code that calls
     * getTransform_info().getName() must check for null first.
     */
    private TransformInfoBean transform_info;
    private String title;
    private String landlord_name;
    private String landlord_mobile;
    private String build_id;
    private String build_name;
    private String build_address;
    private String house_number;
    /**
     * Province and city come as id/name pairs set by separate setters, so changing one leaves its
     * partner untouched.
     */
    private String province_id;
    private String province_name;
    private String city_id;
    private String city_name;
    /**
     * area and price are strings, so any format is accepted, including empty text. Arithmetic on
     * them needs parsing by the caller, which must handle text that is not a number.
     */
    private String area;
    private String price;
    /**
     * decoration_mode, decoration_type and item_type are bare ints. This class maps them to no
     * named values, and they read 0 when unset.
     */
    private int decoration_mode;
    private int decoration_type;
    private int item_type;
    /**
     * room, parlour, kitchen and toilet are counts held as int. Because 0 is both the default and
     * a valid count, a missing value reads as 0 rooms. There is no range check, so negative values
     * are kept.
     */
    private int room;
    private int parlour;
    private int kitchen;
    private int toilet;
    /**
     * start_date and end_date are plain strings. No format is enforced, and nothing checks that
     * the start comes before the end.
     */
    private String start_date;
    private String end_date;
    /**
     * Held as int, not boolean, so any integer that is set is returned as it is.
     */
    private int is_edit_phone;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTransform_id() {
        return transform_id;
    }

    public void setTransform_id(String transform_id) {
        this.transform_id = transform_id;
    }

    public TransformInfoBean getTransform_info() {
        return transform_info;
    }

    public void setTransform_info(TransformInfoBean transform_info) {
        this.transform_info = transform_info;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLandlord_name() {
        return landlord_name;
    }

    public void setLandlord_name(String landlord_name) {
        this.landlord_name = landlord_name;
    }

    public String getLandlord_mobile() {
        return landlord_mobile;
    }

    public void setLandlord_mobile(String landlord_mobile) {
        this.landlord_mobile = landlord_mobile;
    }

    public String getBuild_id() {
        return build_id;
    }

    public void setBuild_id(String build_id) {
        this.build_id = build_id;
    }

    public String getBuild_name() {
        return build_name;
    }

    public void setBuild_name(String build_name) {
        this.build_name = build_name;
    }

    public String getBuild_address() {
        return build_address;
    }

    public void setBuild_address(String build_address) {
        this.build_address = build_address;
    }

    public String getHouse_number() {
        return house_number;
    }

    public void setHouse_number(String house_number) {
        this.house_number = house_number;
    }

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getDecoration_mode() {
        return decoration_mode;
    }

    public void setDecoration_mode(int decoration_mode) {
        this.decoration_mode = decoration_mode;
    }

    public int getDecoration_type() {
        return decoration_type;
    }

    public void setDecoration_type(int decoration_type) {
        this.decoration_type = decoration_type;
    }

    public int getItem_type() {
        return item_type;
    }

    public void setItem_type(int item_type) {
        this.item_type = item_type;
    }

    public int getRoom() {
        return room;
    }

    public void setRoom(int room) {
        this.room = room;
    }

    public int getParlour() {
        return parlour;
    }

    public void setParlour(int parlour) {
        this.parlour = parlour;
    }

    public int getKitchen() {
        return kitchen;
    }

    public void setKitchen(int kitchen) {
        this.kitchen = kitchen;
    }

    public int getToilet() {
        return toilet;
    }

    public void setToilet(int toilet) {
        this.toilet = toilet;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public int getIs_edit_phone() {
        return is_edit_phone;
    }

    public void setIs_edit_phone(int is_edit_phone) {
        this.is_edit_phone = is_edit_phone;
    }

    /**
     * A static nested type, built and filled independently of the outer record. All four of its
     * fields are text, including deal_time and deal_price, so no date or number parsing happens
     * here.
     */
    public static class TransformInfoBean {

        private String name;
        private String phone;
        private String deal_time;
        private String deal_price;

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

        public String getDeal_time() {
            return deal_time;
        }

        public void setDeal_time(String deal_time) {
            this.deal_time = deal_time;
        }

        public String getDeal_price() {
            return deal_price;
        }

        public void setDeal_price(String deal_price) {
            this.deal_price = deal_price;
        }
    }
}
