/*
 * Stand-in for the event data map of the maker's analytics library
 * (com.jiajuol.analyticslib.bean.AnalyEventMap), which can't be had here.
 * It keeps the key/value pairs the app puts (values are strings or numbers, in the order put) so
 * that AnalyzeAgent can write them to the log.
 */
package com.jiajuol.analyticslib.bean;

import java.util.LinkedHashMap;
import java.util.Map;

public class AnalyEventMap {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void put(String key, Object value) {
        values.put(key, value);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
