/*
 * Wraps a single id string, null until setId is called.
 */
package android.decorationbest.jiajuol.com.bean;

public class NewClueGetBean {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
