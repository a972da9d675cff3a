/*
 * Event exposing a public, mutable expendType string from its constructor.
 */
package android.decorationbest.jiajuol.com.callback;

public class SelectIncomeSubTypeEvent {
    public String  expendType;

    public SelectIncomeSubTypeEvent(String expendType) {
        this.expendType = expendType;
    }
}
