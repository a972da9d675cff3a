/*
 * Event wrapping one SupplierBean given to the constructor and returned by getSupplerBean; no
 * setter exists.
 */
package android.decorationbest.jiajuol.com.callback;

import android.decorationbest.jiajuol.com.bean.SupplierBean;

public class OnUpdateSupplierSuccess {
    private SupplierBean supplerBean;

    public OnUpdateSupplierSuccess(SupplierBean supplerBean) {
        this.supplerBean = supplerBean;
    }

    public SupplierBean getSupplerBean() {
        return supplerBean;
    }
}
