/*
 * Exposes a string through a getter; no constructor or setter here assigns it.
 */
package android.decorationbest.jiajuol.com.callback;

public class TextValue {
    private String value;

    public String getValue(){
        return value;
    }
}
