/*
 * Holds an entry's id, name, value and address together with its province and city, each given as
 * both an id and a name.
 */
package android.decorationbest.jiajuol.com.bean;

public class BuildingBean {

    private String id;
    private String name;
    /**
     * value is stored next to name with no link between them; setting one leaves the other as it
     * was.
     */
    private String value;
    private String address;
    /**
     * Each id and its name are set separately, so nothing here stops a province_id from
     * disagreeing with province_name, or a city_id from disagreeing with city_name.
     */
    private String province_id;
    private String province_name;
    private String city_id;
    private String city_name;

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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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
}
