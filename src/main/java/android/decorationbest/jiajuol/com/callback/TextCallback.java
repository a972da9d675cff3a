/*
 * Single-method callback that receives one string.
 */
package android.decorationbest.jiajuol.com.callback;

public interface TextCallback {
    void backText(String text);
}
