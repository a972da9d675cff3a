/*
 * Serializable key and value strings with an int type; the type is stored as given, no set of
 * allowed values is checked, and it defaults to 0.
 */
package android.decorationbest.jiajuol.com.bean;

import java.io.Serializable;

public class InfoBean implements Serializable {

    private String key;
    private String value;
    private int type;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
