/*
 * Static helpers send messages to android.util.Log under the shared "Stats" tag; the overload
 * picks the level: debug, info, warning or error.
 */
package com.xiaomi.channel.commonutils.logger;

import android.util.Log;

/** The stats library's log: info, warning and error lines under one tag. */
public class b {
    static final String TAG = "Stats";

    public static void a(String message) {
        Log.d(TAG, message);
    }

    public static void c(String message) {
        Log.i(TAG, message);
    }

    public static void d(String message) {
        Log.w(TAG, message);
    }

    public static void a(Throwable throwable) {
        // String.valueOf turns a missing message into the text "null", so the stack trace is still
        // logged.
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }

    public static void a(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
