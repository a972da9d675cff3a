/*
 * Pairs a City, fixed at construction, with a mutable selected index that stays 0 until
 * setSelectedIndex is called.
 */
package android.decorationbest.jiajuol.com.callback;

import android.decorationbest.jiajuol.com.bean.City;

public class CitySelection {

    private City city;
    private int selectedIndex;

    public CitySelection(City city) {
        this.city = city;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public City getCity() {
        return city;
    }

}
