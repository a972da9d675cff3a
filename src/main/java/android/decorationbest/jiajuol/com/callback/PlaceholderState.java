/*
 * Empty class, carrying nothing but its type.
 */
package android.decorationbest.jiajuol.com.callback;

public class PlaceholderState {
}
