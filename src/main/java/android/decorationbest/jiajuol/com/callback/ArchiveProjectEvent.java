/*
 * Carries one string value, set in the constructor and exposed only through a getter.
 */
package android.decorationbest.jiajuol.com.callback;

public class ArchiveProjectEvent {
    private String value;

    public ArchiveProjectEvent(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
