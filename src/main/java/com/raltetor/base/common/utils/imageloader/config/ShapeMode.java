/*
 * Integer codes for image shapes: rectangle, rounded rectangle, oval and square.
 */
package com.raltetor.base.common.utils.imageloader.config;

/**
 * <pre>
 *     desc   : 形状模式
 * </pre>
 */

public interface ShapeMode {
    int RECT = 0;
    int RECT_ROUND = 1;
    int OVAL = 1 << 1;
    int SQUARE = 3;
}
