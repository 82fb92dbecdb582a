package com.xiaomi.channel.commonutils.logger;

import android.util.Log;

/** The same log as {@link b}, under readable names. */
public final class Logger {
    private Logger() {
    }

    public static void warn(String message) {
        b.d(message);
    }

    public static void error(String message) {
        Log.e(b.TAG, message);
    }

    public static void logException(Throwable throwable) {
        b.a(throwable);
    }
}
