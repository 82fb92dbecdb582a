package com.huawei.hms.scankit.support;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the request parts: named fields written as a JSON object.
 */
abstract class JsonFields implements JsonSerializable {
    private final JSONObject json = new JSONObject();

    final void put(String name, Object value) {
        try {
            json.put(name, value);
        } catch (JSONException e) {
            ReportLog.warn("JsonFields", "field " + name + " not set");
        }
    }

    @Override
    public JSONObject toJson() {
        return json;
    }
}
