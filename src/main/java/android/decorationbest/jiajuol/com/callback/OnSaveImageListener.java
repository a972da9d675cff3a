/*
 * Listener given the saved path on success and no data on failure.
 */
package android.decorationbest.jiajuol.com.callback;

public interface OnSaveImageListener {
    void onSaveSuccess(String path);
    void onSaveFailed();
}
