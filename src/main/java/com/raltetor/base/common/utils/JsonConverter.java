package com.raltetor.base.common.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.util.List;

/**
 * JSON text to and from beans, through fastjson. Keys are the bean property names.
 */
public class JsonConverter {

    public static String toJsonString(Object object) {
        return JSON.toJSONString(object);
    }

    /**
     * Null or empty text, or text that is no JSON object (a record's plain info), gives null.
     */
    public static <T> T parseObjectFromJsonString(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Null or empty text gives null.
     */
    public static <T> List<T> parseListFromJsonString(String json, Class<T> clazz) {
        return JSON.parseArray(json, clazz);
    }
}
