/*
 * Mutable pair of two public string fields, both set by the constructor.
 */
package android.decorationbest.jiajuol.com.callback;

public class StringPair {
    public String first;
    public String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
