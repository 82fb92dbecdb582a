package com.meizu.cloud.pushsdk.notification;

import android.content.Context;

/** What the app may set on its notifications: the status bar icon and the package that a click opens. */
public class PushNotificationBuilder {
    private int statusBarIcon;
    private String clickPackageName;

    public PushNotificationBuilder(Context context) {
        this.statusBarIcon = context.getApplicationInfo().icon;
    }

    public int getStatusBarIcon() {
        return statusBarIcon;
    }

    public void setStatusBarIcon(int statusBarIcon) {
        this.statusBarIcon = statusBarIcon;
    }

    public String getClickPackageName() {
        return clickPackageName;
    }

    public void setClickPackageName(String clickPackageName) {
        this.clickPackageName = clickPackageName;
    }
}
