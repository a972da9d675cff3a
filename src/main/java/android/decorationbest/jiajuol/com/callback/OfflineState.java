/*
 * Has no members, so instances differ only by class.
 */
package android.decorationbest.jiajuol.com.callback;

public class OfflineState {
}
