/*
 * Exposes a PushBean through a getter; this class declares no constructor or setter for it.
 */
package android.decorationbest.jiajuol.com.callback;

import android.decorationbest.jiajuol.com.bean.PushBean;

public class PushBeanHolder {

    private PushBean pushBean;

    public PushBean getPushBean() {
        return pushBean;
    }
}
