/*
 * Stand-in for PhotoPicker's builder (me.iwf.photopicker, not served by any reachable registry), under the
 * name this app's code uses. Written from its callers: sets how many photos may be chosen and starts
 * PhotoPickerActivity for a result, from an Activity or a support Fragment; the result comes back through
 * PhotoPicker.onActivityResult. setShowCamera is kept but the stand-in shows no camera tile (the screens
 * offer their own camera entry); setShowGif(false) leaves .gif files out of the grid.
 */
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

public class PhotoPickerBuilder {

    private int photoCount = 9;
    private boolean showGif = true;

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public PhotoPickerBuilder setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
        return this;
    }

    /** Accepted for the callers; the stand-in has no camera tile either way. */
    public PhotoPickerBuilder setShowCamera(boolean showCamera) {
        return this;
    }

    public PhotoPickerBuilder setShowGif(boolean showGif) {
        this.showGif = showGif;
        return this;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(getIntent(activity), PhotoPicker.REQUEST_CODE);
    }

    public void start(Context context, Fragment fragment) {
        fragment.startActivityForResult(getIntent(context), PhotoPicker.REQUEST_CODE);
    }

    private Intent getIntent(Context context) {
        Intent intent = new Intent(context, PhotoPickerActivity.class);
        intent.putExtra(PhotoPickerActivity.EXTRA_MAX_COUNT, photoCount);
        intent.putExtra(PhotoPickerActivity.EXTRA_SHOW_GIF, showGif);
        return intent;
    }
}
