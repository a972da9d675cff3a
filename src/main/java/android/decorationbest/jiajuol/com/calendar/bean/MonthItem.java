/*
 * Pairs a month, kept as a string label, with a selected flag that starts false and changes only
 * through setSelected.
 */
package android.decorationbest.jiajuol.com.calendar.bean;

public class MonthItem {

    private String month;
    private boolean selected;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
