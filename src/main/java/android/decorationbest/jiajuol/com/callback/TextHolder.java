/*
 * Holds one string, set at construction and returned by getText.
 */
package android.decorationbest.jiajuol.com.callback;

public class TextHolder {

    private String text;

    public TextHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

}
