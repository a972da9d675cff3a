/*
 * Wrapper holding one FollowClue in a final field, set by the constructor and read through its
 * getter.
 */
package android.decorationbest.jiajuol.com.callback;

import android.decorationbest.jiajuol.com.bean.FollowClue;

public class FollowClueHolder {

    private final FollowClue followClue;

    public FollowClueHolder(FollowClue followClue) {
        this.followClue = followClue;
    }

    public FollowClue getFollowClue() {
        return followClue;
    }

}
