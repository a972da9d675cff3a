/*
 * Mutable box around one public string, initialized by the constructor.
 */
package android.decorationbest.jiajuol.com.callback;

public class StringWrapper {
    public String value;

    public StringWrapper(String value) {
        this.value = value;
    }
}
