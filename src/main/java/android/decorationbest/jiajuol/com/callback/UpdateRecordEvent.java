/*
 * Empty class with no fields or methods beyond its type.
 */
package android.decorationbest.jiajuol.com.callback;

public class UpdateRecordEvent {
}
