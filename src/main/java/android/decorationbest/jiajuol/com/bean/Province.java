/*
 * Holds only a list of City items, null until setCity_list is called.
 */
package android.decorationbest.jiajuol.com.bean;

import java.util.List;

public class Province {

    private List<City> city_list;

    public List<City> getCity_list() {
        return city_list;
    }

    public void setCity_list(List<City> city_list) {
        this.city_list = city_list;
    }
}
