/*
 * Chainable builder of an insertion-ordered string map: int and long values become decimal text,
 * so put("n", 7) stores "7". A repeated key keeps its first position with the newest value, and
 * getAll returns the live map.
 */
package com.huawei.hms.framework.common.hianalytics;

import java.util.LinkedHashMap;

public class LinkedHashMapPack {
    private final LinkedHashMap<String, String> map = new LinkedHashMap<>();

    public LinkedHashMapPack put(String key, int value) {
        map.put(key, String.valueOf(value));
        return this;
    }

    public LinkedHashMapPack put(String key, long value) {
        map.put(key, String.valueOf(value));
        return this;
    }

    public LinkedHashMapPack put(String key, String value) {
        map.put(key, value);
        return this;
    }

    public LinkedHashMap<String, String> getAll() {
        return map;
    }
}
