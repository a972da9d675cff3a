/*
 * Wraps one UserInfo given to the constructor and returns that same object from getUserInfo.
 */
package android.decorationbest.jiajuol.com.callback;

import android.decorationbest.jiajuol.com.bean.UserInfo;

public class UserInfoHolder {
    private UserInfo userInfo;

    public UserInfoHolder(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
