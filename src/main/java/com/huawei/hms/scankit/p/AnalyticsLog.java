/*
 * Thin wrappers that send each line to android.util.Log at the matching level; the args form
 * appends Arrays.toString(args), so message "m" with {1, "x"} logs "m[1, x]", and null args log
 * the message alone.
 */
package com.huawei.hms.scankit.p;

import android.util.Log;

/**
 * The analytics stack's log: debug, info, warning and error lines.
 */
public final class AnalyticsLog {
    private AnalyticsLog() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg, Object[] args) {
        Log.d(tag, args == null ? msg : msg + java.util.Arrays.toString(args));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
