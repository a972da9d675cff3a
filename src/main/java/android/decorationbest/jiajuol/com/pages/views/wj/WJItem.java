package android.decorationbest.jiajuol.com.pages.views.wj;

/**
 * One tab of WJFilterBar: a numeric id reported on click, the shown name and the checked flag.
 */
public class WJItem {
    private int id;
    private String name;
    private boolean check;

    public WJItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
