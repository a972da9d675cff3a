/*
 * Wraps a list of ClueUserItem entries, and the getter returns the stored reference itself.
 */
package android.decorationbest.jiajuol.com.bean;

import java.util.List;

public class ClueUserBean {

    private List<ClueUserItem> list;

    public List<ClueUserItem> getList() {
        return list;
    }

    public void setList(List<ClueUserItem> list) {
        this.list = list;
    }
}
