package com.raltetor.base.common.utils.imageloader.config;

/**
 * <pre>
 *     desc   : 频道的配置
 * </pre>
 */

public interface ChannelConfig {
    /**
     * This is the only channel constant defined here; keep its exact lowercase spelling.
     */
    String GLIDE = "glide";

}
