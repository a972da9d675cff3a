package com.raltetor.base.common.widget.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    /**
     * A single tap on the picture; x and y are where it landed as fractions (0 to 1) of the
     * picture's shown width and height.
     */
    void onPhotoTap(ImageView view, float x, float y);
}
