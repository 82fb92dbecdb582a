/*
 * Parses a platform status reply into a code and a message, then hands the nested value object to
 * the parseValue hook, which each subclass overrides. The no-argument constructor and the setters
 * let a status be built locally instead.
 */
package com.meizu.cloud.pushsdk.platform.message;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/** A result of the push platform: a numeric code as text and a message; subclasses read their own "value" fields. */
public class BasicPushStatus implements Serializable {
    private String code;
    private String message;

    public BasicPushStatus() {
    }

    /** Reads {"code": ..., "message": ..., "value": {...}}. */
    public BasicPushStatus(String json) {
        try {
            JSONObject object = new JSONObject(json);
            code = object.optString("code");
            message = object.optString("message");
            JSONObject value = object.optJSONObject("value");
            if (value != null) {
                // This runs inside the superclass constructor, before subclass field initializers.
                // A subclass field given an initializer would therefore be reset after parsing;
                // the subclasses here declare theirs without one.
                parseValue(value);
            }
        } catch (JSONException e) {
            DebugLogger.e("BasicPushStatus", "bad status " + json);
        }
    }

    protected void parseValue(JSONObject value) {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + code + ", message=" + message + "}";
    }
}
