/*
 * Declares no methods or fields; only its type identifies it.
 */
package android.decorationbest.jiajuol.com.callback;

public class NoopListener {
}
