/*
 * Collects event fields in a LinkedHashMap through chainable puts that return this. Long values
 * are stored as decimal text, and the map overload ignores null. Putting an existing key replaces
 * its value but keeps its first position. get hands out the live map, so a caller's later changes
 * show up here.
 */
package com.huawei.hms.framework.common.hianalytics;

import java.util.LinkedHashMap;

// The fields of one analytics event, in insertion order.
public class HianalyticsBaseData {
    private final LinkedHashMap<String, String> data = new LinkedHashMap<>();

    public HianalyticsBaseData put(String key, String value) {
        data.put(key, value);
        return this;
    }

    public HianalyticsBaseData put(String key, long value) {
        data.put(key, String.valueOf(value));
        return this;
    }

    public HianalyticsBaseData put(LinkedHashMap<String, String> values) {
        if (values != null) {
            data.putAll(values);
        }
        return this;
    }

    public LinkedHashMap<String, String> get() {
        return data;
    }
}
