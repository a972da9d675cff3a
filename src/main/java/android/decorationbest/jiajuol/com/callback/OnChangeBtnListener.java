/*
 * Two-callback listener, one for the clickable state and one for the unclickable state.
 */
package android.decorationbest.jiajuol.com.callback;

public interface OnChangeBtnListener {
    void onClickable();
    void onUnclickable();
}
