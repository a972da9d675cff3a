/*
 * Empty class with no fields or methods; only its type distinguishes it.
 */
package android.decorationbest.jiajuol.com.callback;

public class DividerItem {
}
