/*
 * Holds the id and key that a message's notification is posted under; from gives null for a null
 * message.
 */
package com.meizu.cloud.pushsdk.notification.model;

import com.meizu.cloud.pushsdk.handler.MessageV3;

/** The id and the key under which a message's notification is posted. */
public class NotificationInfo {
    private final int notifyId;
    private final String notifyKey;

    private NotificationInfo(int notifyId, String notifyKey) {
        this.notifyId = notifyId;
        this.notifyKey = notifyKey;
    }

    public static NotificationInfo from(MessageV3 message) {
        if (message == null) {
            return null;
        }
        int id = message.getNotifyId();
        // A zero id with a task id falls back to the task id's hash with the sign bit cleared, so
        // it is never negative: a hash of -5 becomes 2147483643. With neither, the id stays 0.
        if (id == 0 && message.getTaskId() != null) {
            id = message.getTaskId().hashCode() & 0x7fffffff;
        }
        return new NotificationInfo(id, message.getNotifyKey());
    }

    public int getNotifyId() {
        return notifyId;
    }

    public String getNotifyKey() {
        return notifyKey;
    }
}
