/*
 * Parses a pass-through payload from JSON into a target type, target content and message text, and
 * can write those three back out as JSON. The message id is not part of the JSON and is set
 * separately.
 */
package com.vivo.push.model;

import com.vivo.push.util.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/** A pass-through message: content for the app alone, carried as JSON. */
public final class UnvarnishedMessage {
    private static final String KEY_TARGET_TYPE = "targetType";
    private static final String KEY_TARGET_CONTENT = "targetContent";
    private static final String KEY_MESSAGE = "message";

    private long msgId;
    private int targetType;
    private String tragetContent;
    private String message;

    public UnvarnishedMessage(String json) {
        try {
            // Malformed JSON is logged instead of thrown, and the fields stay at 0 and null.
            JSONObject object = new JSONObject(json);
            targetType = object.optInt(KEY_TARGET_TYPE);
            tragetContent = object.optString(KEY_TARGET_CONTENT, null);
            message = object.optString(KEY_MESSAGE, null);
        } catch (JSONException e) {
            Logger.error("UnvarnishedMessage", "not a message: " + json, e);
        }
    }

    public String unpackToJson() {
        try {
            // A null tragetContent or message is dropped by put, so the output carries only the
            // fields that were parsed, and fields that were missing stay missing.
            return new JSONObject().put(KEY_TARGET_TYPE, targetType).put(KEY_TARGET_CONTENT, tragetContent)
                    .put(KEY_MESSAGE, message).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public long getMsgId() {
        return msgId;
    }

    public int getTargetType() {
        return targetType;
    }

    public String getTragetContent() {
        return tragetContent;
    }

    public String getMessage() {
        return message;
    }
}
