/*
 * Wraps one list of OwnerInfoNewBean.InfoBean entries under apply, stored and returned as the same
 * list reference and null until set.
 */
package android.decorationbest.jiajuol.com.bean;

import java.util.List;

public class FollowInfoSource {
    private List<OwnerInfoNewBean.InfoBean> apply;

    public List<OwnerInfoNewBean.InfoBean> getApply() {
        return apply;
    }

    public void setApply(List<OwnerInfoNewBean.InfoBean> apply) {
        this.apply = apply;
    }
}
