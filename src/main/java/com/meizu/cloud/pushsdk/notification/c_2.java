package com.meizu.cloud.pushsdk.notification;

import com.meizu.cloud.pushsdk.handler.MessageV3;

/** {@link HandlerCallback} under the short name that the handlers in handler.a call. */
public interface c_2 extends HandlerCallback {
    default void b(MessageV3 message) {
        show(message);
    }
}
