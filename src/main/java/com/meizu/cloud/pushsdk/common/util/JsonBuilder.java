package com.meizu.cloud.pushsdk.common.util;

import org.json.JSONException;
import org.json.JSONObject;

/** Collects string pairs into a JSON object. */
public class JsonBuilder {
    private final JSONObject object = new JSONObject();

    public JsonBuilder put(String key, String value) {
        try {
            object.put(key, value);
        } catch (JSONException ignored) {
            // a null key is left out
        }
        return this;
    }

    @Override
    public String toString() {
        return object.toString();
    }
}
