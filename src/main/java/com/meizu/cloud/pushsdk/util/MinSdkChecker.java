package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.os.Build;

/** What the running system and the receiving app support. */
public class MinSdkChecker {
    /** Notifications take an icon object as small icon from Android 6 on. */
    public static boolean isSupportSetDrawableSmallIcon() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Whether the receiving app reads a message given as JSON text: this SDK's own app does. */
    public static boolean isSupportTransmitMessageValue(Context context, String packageName) {
        return context.getPackageName().equals(packageName);
    }
}
