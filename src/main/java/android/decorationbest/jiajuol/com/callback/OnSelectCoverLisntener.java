/*
 * Listener given the chosen photo id on success, nothing on failure.
 */
package android.decorationbest.jiajuol.com.callback;

public interface OnSelectCoverLisntener {
    void onSelectedSuccess(String photoId);
    void onSelectedFailed();
}
