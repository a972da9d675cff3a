/*
 * Event carrying one String id, set in the constructor and read through getId.
 */
package android.decorationbest.jiajuol.com.callback;

/**
 * 删除照片时的Event
 */

public class DeletePhotoEvent {
    private String id;

    public DeletePhotoEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
