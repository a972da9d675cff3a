/*
 * Callback for an image download, reporting either the loaded bitmap or a failure with no detail.
 */
package com.raltetor.base.common.utils.imageloader;

import android.graphics.Bitmap;

/**
 * <pre>
 *     desc   : 下载图片后的回调接口
 * </pre>
 */
public interface ImageDownLoadCallBack {

    void onDownLoadSuccess(Bitmap bitmap);

    void onDownLoadFailed();
}
