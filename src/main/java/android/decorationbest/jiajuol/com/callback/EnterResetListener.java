/*
 * Listener interface with two no-argument callbacks, for an enter action and a reset.
 */
package android.decorationbest.jiajuol.com.callback;

public interface EnterResetListener {

    void onClickEnter();
    void onReset();

}
