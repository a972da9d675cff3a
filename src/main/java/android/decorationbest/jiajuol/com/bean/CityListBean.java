/*
 * Groups two lists of City objects, the full list and a hot list. The setters store the caller's
 * list references and the getters return them, so changes made through a getter show up in this
 * bean.
 */
package android.decorationbest.jiajuol.com.bean;

import java.util.List;

public class CityListBean {

    private List<City> city_list;
    private List<City> hot_city_list;

    public List<City> getCity_list() {
        return city_list;
    }

    public void setCity_list(List<City> city_list) {
        this.city_list = city_list;
    }

    public List<City> getHot_city_list() {
        return hot_city_list;
    }

    public void setHot_city_list(List<City> hot_city_list) {
        this.hot_city_list = hot_city_list;
    }
}
