package com.raltetor.base.common.utils;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * JSON text to and from beans, through fastjson. Keys are the bean property names.
 */
public class JsonConverter {

    public static String toJsonString(Object object) {
        return JSON.toJSONString(object);
    }

    /**
     * Null or empty text gives null.
     */
    public static <T> T parseObjectFromJsonString(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    /**
     * Null or empty text gives null.
     */
    public static <T> List<T> parseListFromJsonString(String json, Class<T> clazz) {
        return JSON.parseArray(json, clazz);
    }
}
