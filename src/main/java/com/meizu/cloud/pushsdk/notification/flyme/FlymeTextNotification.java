/*
 * Follows the same posting path as the base builder, but swaps the expanded view for a big-text
 * style holding the content.
 */
package com.meizu.cloud.pushsdk.notification.flyme;

import android.app.Notification;
import android.content.Context;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.NotificationBuilder;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

/** Shows the whole content when expanded. */
public class FlymeTextNotification extends NotificationBuilder {
    public FlymeTextNotification(Context context, PushNotificationBuilder pushNotificationBuilder) {
        super(context, pushNotificationBuilder);
    }

    @Override
    protected void applyStyle(Notification.Builder builder, MessageV3 message) {
        // Runs after the alerts are set, so it overrides only the style; the collapsed text still
        // comes from show().
        builder.setStyle(new Notification.BigTextStyle().bigText(message.getContent()));
    }
}
