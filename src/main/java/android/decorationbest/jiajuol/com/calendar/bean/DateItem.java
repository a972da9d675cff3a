package android.decorationbest.jiajuol.com.calendar.bean;

/**
 * One cell of a month grid. month is zero-based; dateOfMonth 0 marks a blank cell before day 1.
 * Two items are equal when they name the same day.
 */
public class DateItem {
    private int year;
    private int month;
    private int dateOfMonth;
    private boolean isselect;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDateOfMonth() {
        return dateOfMonth;
    }

    public void setDateOfMonth(int dateOfMonth) {
        this.dateOfMonth = dateOfMonth;
    }

    public boolean isselect() {
        return isselect;
    }

    public void setIsselect(boolean isselect) {
        this.isselect = isselect;
    }

    /** The day as "yyyy-MM-dd" (one-based month), so string order is date order. */
    public String dataString() {
        return String.format("%04d-%02d-%02d", year, month + 1, dateOfMonth);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DateItem)) return false;
        DateItem other = (DateItem) o;
        return year == other.year && month == other.month && dateOfMonth == other.dateOfMonth;
    }

    @Override
    public int hashCode() {
        return (year * 12 + month) * 32 + dateOfMonth;
    }
}
