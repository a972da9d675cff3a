/*
 * Has no members, so an instance carries nothing beyond its type.
 */
package android.decorationbest.jiajuol.com.callback;

public class EmptyState {
}
