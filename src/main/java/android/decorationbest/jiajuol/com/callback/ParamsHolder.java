/*
 * Holds a string-to-string map; getParams returns the same reference passed to the constructor.
 */
package android.decorationbest.jiajuol.com.callback;

import java.util.Map;

public class ParamsHolder {
    private Map<String, String> params;

    public ParamsHolder(Map<String, String> params) {
        this.params = params;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
