/*
 * Event holding one ApplyNumber, kept in a final field set at construction and returned by
 * getApplyNumber.
 */
package android.decorationbest.jiajuol.com.callback;

import android.decorationbest.jiajuol.com.bean.ApplyNumber;

public class OnApplyNumberResult {
    private final ApplyNumber applyNumber;

    public OnApplyNumberResult(ApplyNumber applyNumber) {
        this.applyNumber = applyNumber;
    }

    public ApplyNumber getApplyNumber() {
        return applyNumber;
    }
}
