package android.decorationbest.jiajuol.com.calendar.bean;

/**
 * One cell of a year's month grid; month is its label, e.g. "3月".
 */
public class MonthItem {
    private String month;
    private boolean selected;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
