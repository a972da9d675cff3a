/*
 * Holds one filter option as a name, a string id and a check flag for selection state.
 */
package android.decorationbest.jiajuol.com.bean;

public class FilterItem {

    private String name;
    private String id;
    private boolean check;

    public FilterItem() {
    }

    /**
     * This constructor takes name before id, the reverse of ConfigSubItem's id-first order, so
     * argument order matters when moving code between the two.
     */
    public FilterItem(String name, String id, boolean check) {
        this.name = name;
        this.id = id;
        this.check = check;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
