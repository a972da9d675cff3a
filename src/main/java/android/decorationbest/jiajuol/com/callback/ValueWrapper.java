/*
 * Mutable box around one public string, set by the constructor.
 */
package android.decorationbest.jiajuol.com.callback;

public class ValueWrapper {
    public String value;

    public ValueWrapper(String value) {
        this.value = value;
    }
}
