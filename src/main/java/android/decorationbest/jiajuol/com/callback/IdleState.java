/*
 * Declares no members, so instances carry no data beyond type.
 */
package android.decorationbest.jiajuol.com.callback;

public class IdleState {
}
