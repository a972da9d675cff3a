/*
 * Reports a selection: a name on success, nothing on failure.
 */
package android.decorationbest.jiajuol.com.callback;

public interface SelectionCallback {

    void onSelectedSuccess(String name);
    void onSelectedFailed();

}
