/*
 * Declares no members; only its type carries meaning.
 */
package android.decorationbest.jiajuol.com.callback;

public class SuccessState {
}
