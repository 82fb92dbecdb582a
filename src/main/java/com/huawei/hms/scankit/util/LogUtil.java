/*
 * Thin wrappers over android.util.Log that pass tag and message unchanged. info and log print at
 * info level, print at debug, and error, logError and e at error level.
 */
package com.huawei.hms.scankit.util;

import android.util.Log;

/**
 * The scan kit's log.
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void print(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
