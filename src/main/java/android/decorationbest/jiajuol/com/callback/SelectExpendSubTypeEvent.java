/*
 * Event exposing a public, mutable expendType string set by the constructor.
 */
package android.decorationbest.jiajuol.com.callback;

public class SelectExpendSubTypeEvent {
    public String  expendType;

    public SelectExpendSubTypeEvent(String expendType) {
        this.expendType = expendType;
    }
}
