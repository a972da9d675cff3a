package com.raltetor.base.common.widget.photoview;

/**
 * What a full-screen photo pager does when its pictures are tapped.
 */
public interface ImageViewClickInterface {
    void onClickExitFullScreen();

    void onGestureImageViewClick();

    void onShowDelete();
}
