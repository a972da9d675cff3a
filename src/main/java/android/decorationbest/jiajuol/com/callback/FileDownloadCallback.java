/*
 * Callback pair reporting that a file download failed or finished.
 */
package android.decorationbest.jiajuol.com.callback;

public interface FileDownloadCallback {
    void onFailure();
    void onDone();
}
