/*
 * Empty class with no state or behavior beyond its type.
 */
package android.decorationbest.jiajuol.com.callback;

public class FooterItem {
}
