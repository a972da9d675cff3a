package android.decorationbest.jiajuol.com.calendar.bean;

import java.util.Locale;

/**
 * One cell of the calendar grid. month is 0-based, as in java.util.Calendar; a dateOfMonth of 0
 * marks a blank cell before the first or after the last day. Two items are equal when they name
 * the same day, so a picked day is found again after its month is rebuilt.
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

    /**
     * The date as yyyy-MM-dd, zero-padded, so that comparing two of these strings orders the
     * dates.
     */
    public String dataString() {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dateOfMonth);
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
