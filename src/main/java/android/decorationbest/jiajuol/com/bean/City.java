/*
 * Carries one city record as plain strings: the city id and name, the id and name of its province,
 * and a pinyin string. All of them are set and read through accessors without validation.
 */
package android.decorationbest.jiajuol.com.bean;

public class City {

    private String city_id;
    private String city_name;
    private String province_id;
    private String province_name;
    /**
     * Pinyin is stored exactly as given. Nothing here derives it from city_name or normalises its
     * case, so grouping or sorting by it relies on whatever the setter received.
     */
    private String pinyin;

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

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
