/*
 * Holder with public title and content fields; title has a getter and setter, while content has
 * only a setter.
 */
package android.decorationbest.jiajuol.com.callback;

public class OnAddRecordSuccess {
    public String title;
    public String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
