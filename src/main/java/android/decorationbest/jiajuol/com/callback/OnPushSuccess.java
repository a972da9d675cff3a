/*
 * Event wrapping one PushBean passed to the constructor and returned by getPushBean; no setter
 * changes it.
 */
package android.decorationbest.jiajuol.com.callback;

import android.decorationbest.jiajuol.com.bean.PushBean;

public class OnPushSuccess {

    private PushBean pushBean;

    public OnPushSuccess(PushBean pushBean) {
        this.pushBean = pushBean;
    }

    public PushBean getPushBean() {
        return pushBean;
    }
}
