/*
 * Two-outcome callback with a no-argument method for each result.
 */
package android.decorationbest.jiajuol.com.callback;

public interface CompletionCallback {
    /**
     * 操作正常完成
     */
    void onDone();

    /**
     * 操作出现异常或执行失败
     */
    void onFailure();
}
