package com.meizu.cloud.pushsdk.notification;

import com.meizu.cloud.pushsdk.handler.MessageV3;

/** Shows a message as a notification. */
public interface HandlerCallback {
    void show(MessageV3 message);

    /** A message delivered again (from the delayed queue or an alarm): it is shown the same way. */
    default void onMessage(MessageV3 message) {
        show(message);
    }
}
