/*
 * Converts notification items to and from JSON text, and turns JSON errors into a logged null.
 */
package com.vivo.push.util;

import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.model.UPSNotificationMessage;
import org.json.JSONException;
import org.json.JSONObject;

/** Notifications to and from the JSON that the messages carry. */
public final class MessageJsonUtil {
    private MessageJsonUtil() {
    }

    /**
     * A null item, or one whose toJson throws, gives null.
     */
    public static String toJson(InsideNotificationItem item) {
        if (item == null) {
            return null;
        }
        try {
            return item.toJson().toString();
        } catch (JSONException e) {
            Logger.error("MessageJsonUtil", "item to json failed", e);
            return null;
        }
    }

    public static InsideNotificationItem fromJson(String json) {
        try {
            return InsideNotificationItem.fromJson(new JSONObject(json));
        } catch (JSONException e) {
            // Malformed text gives null, and the text itself goes into the log.
            Logger.error("MessageJsonUtil", "not an item: " + json, e);
            return null;
        }
    }

    /** The app's view of a notification: the item is one. */
    public static UPSNotificationMessage toUpsMessage(InsideNotificationItem item) {
        // Returns the same object, not a copy, so changes made through the message also show in
        // the item.
        return item;
    }
}
