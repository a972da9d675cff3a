/*
 * String prefixes for building image paths from app assets, Android resource URIs and raw
 * resources.
 */
package com.raltetor.base.common.utils.imageloader.config;

/**
 * <pre>
 *     desc   : 常量
 * </pre>
 */
public interface Contants {

    String ASSERTS_PATH = "file:///android_asset/";
    String ANDROID_RESOURCE = "android.resource://";
    String RAW = "/raw/";
}
