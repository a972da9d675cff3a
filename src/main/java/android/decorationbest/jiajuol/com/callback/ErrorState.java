/*
 * Declares nothing, so only the class type tells instances apart.
 */
package android.decorationbest.jiajuol.com.callback;

public class ErrorState {
}
