/*
 * Event holding one FollowClue, kept in a final field set at construction and returned by
 * getFollowClue.
 */
package android.decorationbest.jiajuol.com.callback;

import android.decorationbest.jiajuol.com.bean.FollowClue;

public class OnAddFollowSuccess {

    private final FollowClue followClue;

    public OnAddFollowSuccess(FollowClue followClue) {
        this.followClue = followClue;
    }

    public FollowClue getFollowClue() {
        return followClue;
    }
}
