/*
 * Generic page wrapper: a list of T, a total count, and an extra engineer_add integer.
 */
package android.decorationbest.jiajuol.com.bean;

import java.util.List;

public class BaseListBuildingSitesResponseData<T> {

    private List<T> list;
    /**
     * Nothing here ties total to list.size(); both are set on their own.
     */
    private int total;
    private int engineer_add;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getEngineer_add() {
        return engineer_add;
    }

    public void setEngineer_add(int engineer_add) {
        this.engineer_add = engineer_add;
    }
}
