package android.decorationbest.jiajuol.com.callback;

import android.decorationbest.jiajuol.com.bean.FollowInfoBigData;

/**
 * Receives the header info bean once a detail page has loaded.
 */
public interface MarkerListener {
    void onLoadSuccess(FollowInfoBigData.HeaderInfoBean clueBean);
}
