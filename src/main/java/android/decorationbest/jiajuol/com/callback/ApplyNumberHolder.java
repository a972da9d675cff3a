/*
 * Wrapper holding one ApplyNumber in a final field, set by the constructor and returned by its
 * getter.
 */
package android.decorationbest.jiajuol.com.callback;

import android.decorationbest.jiajuol.com.bean.ApplyNumber;

public class ApplyNumberHolder {

    private final ApplyNumber applyNumber;

    public ApplyNumberHolder(ApplyNumber applyNumber) {
        this.applyNumber = applyNumber;
    }

    public ApplyNumber getApplyNumber() {
        return applyNumber;
    }
}
