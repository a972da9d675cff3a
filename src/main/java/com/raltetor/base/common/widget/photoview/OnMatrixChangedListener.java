package com.raltetor.base.common.widget.photoview;

import android.graphics.RectF;

public interface OnMatrixChangedListener {
    /**
     * The picture was zoomed or moved; rect is where it is now drawn, in view coordinates.
     */
    void onMatrixChanged(RectF rect);
}
