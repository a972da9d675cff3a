/*
 * Event holding public start and end date strings, both set by the constructor.
 */
package android.decorationbest.jiajuol.com.callback;

public class SureSelectDateEvent {
    public String startDate;
    public String endDate;

    public SureSelectDateEvent(String startDate, String endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }
}
