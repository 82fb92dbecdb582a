/*
 * Posts a message using the base builder's layout unchanged, adding no style of its own.
 */
package com.meizu.cloud.pushsdk.notification;

import android.content.Context;

public class DefaultNotification extends NotificationBuilder {
    public DefaultNotification(Context context, PushNotificationBuilder pushNotificationBuilder) {
        super(context, pushNotificationBuilder);
    }
}
