/*
 * Posts messages through the base builder unchanged; this class adds nothing video-specific.
 */
package com.meizu.cloud.pushsdk.notification.androidstyle;

import android.content.Context;

import com.meizu.cloud.pushsdk.notification.NotificationBuilder;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

public class VideoNotification extends NotificationBuilder {
    public VideoNotification(Context context, PushNotificationBuilder pushNotificationBuilder) {
        super(context, pushNotificationBuilder);
    }
}
