/*
 * Listener handed the loaded FollowInfoBigData.HeaderInfoBean when loading succeeds.
 */
package android.decorationbest.jiajuol.com.callback;

import android.decorationbest.jiajuol.com.bean.FollowInfoBigData;

public interface OnLoadSuccessListener {
    void onLoadSuccess(FollowInfoBigData.HeaderInfoBean clueBean);
}
