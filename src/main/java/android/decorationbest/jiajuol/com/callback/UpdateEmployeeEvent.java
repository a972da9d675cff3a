/*
 * Field-less event class whose type alone carries the signal.
 */
package android.decorationbest.jiajuol.com.callback;

public class UpdateEmployeeEvent {
}
