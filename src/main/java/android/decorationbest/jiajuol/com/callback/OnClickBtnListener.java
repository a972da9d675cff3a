/*
 * Two-callback listener, one for an enter action and one for a reset.
 */
package android.decorationbest.jiajuol.com.callback;

public interface OnClickBtnListener {
    void onClickEnter();
    void onReset();
}
