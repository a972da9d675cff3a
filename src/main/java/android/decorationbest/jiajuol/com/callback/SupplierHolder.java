/*
 * Wraps one SupplierBean given to the constructor and returns that same object from its getter.
 */
package android.decorationbest.jiajuol.com.callback;

import android.decorationbest.jiajuol.com.bean.SupplierBean;

public class SupplierHolder {
    private SupplierBean supplier;

    public SupplierHolder(SupplierBean supplier) {
        this.supplier = supplier;
    }

    public SupplierBean getSupplier() {
        return supplier;
    }

}
