package android.decorationbest.jiajuol.com.callback;

/**
 * The value is fixed at construction. No setter exists, and it may be null.
 */
public class StringHolder {
    private String value;

    public StringHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
