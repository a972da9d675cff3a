/*
 * Reports an image save: a path on success, no arguments on failure.
 */
package android.decorationbest.jiajuol.com.callback;

public interface SaveCallback {
    void onSaveSuccess(String imagePath);
    void onSaveFailed();
}
