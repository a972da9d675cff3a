package android.decorationbest.jiajuol.com.bean;

import java.util.List;

public class ClueUserBean {

    private List<ClueUserItem> list;
    private int total;

    public List<ClueUserItem> getList() {
        return list;
    }

    public void setList(List<ClueUserItem> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
