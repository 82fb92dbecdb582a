/*
 * Posts messages with the base builder's layout and alerts; this class sets no picture style.
 */
package com.meizu.cloud.pushsdk.notification.flyme;

import android.content.Context;

import com.meizu.cloud.pushsdk.notification.NotificationBuilder;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

public class FlymePicNotification extends NotificationBuilder {
    public FlymePicNotification(Context context, PushNotificationBuilder pushNotificationBuilder) {
        super(context, pushNotificationBuilder);
    }
}
