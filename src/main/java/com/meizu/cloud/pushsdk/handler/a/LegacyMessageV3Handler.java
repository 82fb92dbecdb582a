/*
 * Fixes the message type of the older notification handlers to MessageV3. Subclasses read the
 * message from the intent, report its arrival and display, and deliver it through the notifier
 * built here.
 */
package com.meizu.cloud.pushsdk.handler.a;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.LegacyMessageHandler;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.DefaultNotification;
import com.meizu.cloud.pushsdk.notification.HandlerCallback;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

/** A handler of notification messages: its messages are {@link MessageV3}. */
public abstract class LegacyMessageV3Handler extends LegacyIntentHandler {
    public LegacyMessageV3Handler(Context context, LegacyMessageHandler handler) {
        super(context, handler);
    }

    protected abstract void deliver(MessageV3 message, HandlerCallback notifier);

    /** Arrival report. */
    protected abstract void reportArrival(MessageV3 message);

    /** Shown report. */
    protected abstract void reportShown(MessageV3 message);

    /** The message read from the intent. */
    protected abstract MessageV3 readMessage(Intent intent);

    @Override
    protected void showNotification(Object message, HandlerCallback notifier) {
        // The cast assumes parseMessage returned a MessageV3; any other type fails here with
        // ClassCastException.
        deliver((MessageV3) message, notifier);
    }

    @Override
    protected HandlerCallback buildNotification(Object message) {
        // Each message gets a fresh builder, so settings from the app's updateNotificationBuilder
        // do not carry over between messages before DefaultNotification takes the builder.
        PushNotificationBuilder builder = new PushNotificationBuilder(getContext());
        getCallback().updateNotificationBuilder(builder);
        return new DefaultNotification(getContext(), builder);
    }
}
