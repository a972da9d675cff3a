/*
 * Event passing a String-to-String map given at construction; getEngineerBean returns that stored
 * map, not a copy.
 */
package android.decorationbest.jiajuol.com.callback;

import java.util.Map;

public class OnUpdateBuildingSuccess {
    private  Map<String, String> map;

    public OnUpdateBuildingSuccess(Map<String, String> map) {
        this.map = map;
    }

    public Map<String, String> getEngineerBean() {
        return map;
    }
}
