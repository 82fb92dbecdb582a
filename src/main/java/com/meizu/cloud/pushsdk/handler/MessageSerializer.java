/*
 * Copies ten fields of a MessageV3 into a JSONObject under fixed keys and returns the resulting
 * text.
 */
package com.meizu.cloud.pushsdk.handler;

import org.json.JSONException;
import org.json.JSONObject;

/** Writes a message as JSON text for apps that take it in that form. */
public class MessageSerializer {
    /**
     * A null message throws NullPointerException at the first getter, and that exception is not
     * caught here.
     */
    public static String toJson(MessageV3 message) {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so fields the message lacks are
            // absent from the output rather than written as null.
            json.put("packageName", message.getPackageName());
            json.put("uploadDataPackageName", message.getUploadDataPackageName());
            json.put("deviceId", message.getDeviceId());
            json.put("taskId", message.getTaskId());
            json.put("seqId", message.getSeqId());
            json.put("pushTimestamp", message.getPushTimestamp());
            json.put("title", message.getTitle());
            json.put("content", message.getContent());
            json.put("selfDefineContentString", message.getSelfDefineContentString());
            json.put("notificationMessage", message.getNotificationMessage());
        } catch (JSONException ignored) {
            // JSONObject.put only throws for non-finite numbers
        }
        return json.toString();
    }
}
