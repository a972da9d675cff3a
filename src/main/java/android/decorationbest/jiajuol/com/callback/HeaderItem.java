/*
 * No fields or methods; an instance is distinguished only by its type.
 */
package android.decorationbest.jiajuol.com.callback;

public class HeaderItem {
}
