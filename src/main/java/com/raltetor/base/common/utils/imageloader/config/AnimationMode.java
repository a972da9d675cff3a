package com.raltetor.base.common.utils.imageloader.config;

/**
 * <pre>
 *     desc   : 动画的模式
 * </pre>
 */

public interface AnimationMode {
    /**
     * ID动画
     */
    int ANIMATIONID = 1;

    /**
     * 1 << 1 is 2, so the modes are codes 1, 2 and 3. They are distinct codes, not combinable
     * flags, since 3 equals 1 | 2.
     */
    int ANIMATION = 1 << 1;
    /**
     * 属性动画
     */
    int ANIMATOR = 3;
}
