package com.raltetor.base.common.utils.imageloader.config;

/**
 * <pre>
 *     desc   : 缩放样式
 * </pre>
 */

public interface ScaleMode {
    int CENTER_CROP = 1;
    /**
     * 1 << 1 is 2, so the two modes are the codes 1 and 2.
     */
    int FIT_CENTER = 1 << 1;
}
