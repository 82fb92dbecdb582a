/*
 * Standard Android look: the base builder's icon, title, text, alerts and click intent, with no
 * extra style.
 */
package com.meizu.cloud.pushsdk.notification.androidstyle;

import android.content.Context;

import com.meizu.cloud.pushsdk.notification.NotificationBuilder;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

public class AndroidStandardNotification extends NotificationBuilder {
    public AndroidStandardNotification(Context context, PushNotificationBuilder pushNotificationBuilder) {
        super(context, pushNotificationBuilder);
    }
}
