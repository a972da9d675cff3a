/*
 * Integer priority levels for image loading, ordered from low (1) up to immediate (4).
 */
package com.raltetor.base.common.utils.imageloader.config;

/**
 * <pre>
 *     desc   : 优先级
 * </pre>
 */

public interface PriorityMode {
    int PRIORITY_LOW = 1;

    int PRIORITY_NORMAL = 1 << 1;

    int PRIORITY_HIGH = 3;

    int PRIORITY_IMMEDIATE = 4;
}
