/*
 * Declares no fields or methods, so instances differ only by type.
 */
package android.decorationbest.jiajuol.com.callback;

public class CancelState {
}
