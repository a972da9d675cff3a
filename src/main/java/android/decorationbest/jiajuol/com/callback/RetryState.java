/*
 * No fields or methods; instances differ only by type.
 */
package android.decorationbest.jiajuol.com.callback;

public class RetryState {
}
