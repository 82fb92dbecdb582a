package com.meizu.cloud.pushsdk.handler.notification;

/** Posts the follow-up of an advertising notification, by the notification's id. */
public interface NotificationPoster {
    void post(int notifyId);
}
