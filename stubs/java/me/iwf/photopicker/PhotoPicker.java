/*
 * Stand-in for PhotoPicker's result helper (me.iwf.photopicker, not served by any reachable registry), under
 * the names this app's code uses. Written from its callers: a screen passes every onActivityResult through
 * PhotoPicker.onActivityResult, which answers only the picker's own request code and hands the chosen image
 * paths to an OnPickCallback. The picker itself is PhotoPickerActivity, started by PhotoPickerBuilder.
 */
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class PhotoPicker {

    static final int REQUEST_CODE = 0x7e1;
    static final String EXTRA_SELECTED_PHOTOS = "me.iwf.photopicker.SELECTED_PHOTOS";

    /** Does nothing for results of other requests; a cancelled pick calls onPickCancle. */
    public static void onActivityResult(int requestCode, int resultCode, Intent data, OnPickCallback callback) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            ArrayList<String> photos = data == null ? null : data.getStringArrayListExtra(EXTRA_SELECTED_PHOTOS);
            if (photos == null) {
                callback.onPickFail("没有取到选择的图片");
            } else {
                callback.onPickSuccess(photos);
            }
        } else {
            callback.onPickCancle();
        }
    }

    public interface OnPickCallback {
        void onPickSuccess(ArrayList<String> photos);

        /** Called after a preview of chosen photos; this stand-in opens no preview. */
        void onPreviewBack(ArrayList<String> photos);

        void onPickFail(String error);

        void onPickCancle();
    }
}
