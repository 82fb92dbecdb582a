package com.meizu.cloud.pushsdk.handler.a;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.LegacyMessageHandler;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.DefaultNotification;
import com.meizu.cloud.pushsdk.notification.HandlerCallback;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

/** A handler of notification messages under the short names: its messages are {@link MessageV3}. */
public abstract class LegacyMessageV3Handler extends LegacyIntentHandler {
    public LegacyMessageV3Handler(Context context, LegacyMessageHandler handler) {
        super(context, handler);
    }

    protected abstract void a(MessageV3 message, HandlerCallback notifier);

    /** Arrival report. */
    protected abstract void d(MessageV3 message);

    /** Click report. */
    protected abstract void e(MessageV3 message);

    /** The message read from the intent. */
    protected abstract MessageV3 l(Intent intent);

    @Override
    protected void a(Object message, HandlerCallback notifier) {
        a((MessageV3) message, notifier);
    }

    @Override
    protected HandlerCallback buildNotification(Object message) {
        PushNotificationBuilder builder = new PushNotificationBuilder(getContext());
        getCallback().updateNotificationBuilder(builder);
        return new DefaultNotification(getContext(), builder);
    }
}
