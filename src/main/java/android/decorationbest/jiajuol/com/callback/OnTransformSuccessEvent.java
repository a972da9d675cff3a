/*
 * Event carrying a clue id string, set in the constructor and read through getClueId.
 */
package android.decorationbest.jiajuol.com.callback;

public class OnTransformSuccessEvent {
    private String clueId;
    
    public OnTransformSuccessEvent(String clueId) {
        this.clueId = clueId;
    }

    public String getClueId() {
        return clueId;
    }
}
