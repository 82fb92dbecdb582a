package com.huawei.hms.scankit.support;

import android.util.Log;

/**
 * The reporting stack's log; messages with arguments are formatted first, and messages below the level of
 * {@link LogConfig} are dropped.
 */
public final class ReportLog {
    private ReportLog() {
    }

    static String format(String msg, Object... args) {
        if (args == null || args.length == 0) {
            return msg;
        }
        try {
            return String.format(java.util.Locale.ENGLISH, msg, args);
        } catch (java.util.IllegalFormatException e) {
            return msg + java.util.Arrays.toString(args);
        }
    }

    private static void print(int priority, String tag, String msg) {
        if (priority >= LogConfig.level) {
            Log.println(priority, tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void error(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void warn(String tag, String msg, Object... args) {
        print(Log.WARN, tag, format(msg, args));
    }

    public static void debug(String tag, String msg, Object... args) {
        print(Log.DEBUG, tag, format(msg, args));
    }

    /** A line about a report sent: its kind, app and result code. */
    public static void report(String tag, String msg, Object... args) {
        print(Log.INFO, tag, format(msg, args));
    }
}
