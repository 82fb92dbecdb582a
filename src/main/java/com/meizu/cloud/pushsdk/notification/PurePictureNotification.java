/*
 * Posts messages through the base builder unchanged; no picture or other style is added here.
 */
package com.meizu.cloud.pushsdk.notification;

import android.content.Context;

public class PurePictureNotification extends NotificationBuilder {
    public PurePictureNotification(Context context, PushNotificationBuilder pushNotificationBuilder) {
        super(context, pushNotificationBuilder);
    }
}
