/*
 * Empty class; it holds no data and defines no behavior beyond its type.
 */
package android.decorationbest.jiajuol.com.callback;

public class LoadingItem {
}
