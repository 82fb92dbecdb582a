/*
 * Forwards each level to android.util.Log with the tag unchanged. The Object overloads log
 * String.valueOf(msg), so null shows as "null". The varargs overloads format with Locale.ROOT, so
 * numbers don't follow the device locale. A two-argument call binds to the Object overload and is
 * never formatted, and a Throwable passed as the third argument of w binds to the overload that
 * hands it to Log.
 */
package com.huawei.hms.framework.common;

import android.util.Log;

import java.util.IllegalFormatException;
import java.util.Locale;

// Tagged logcat logging for the network libraries.
public final class Logger {
    private Logger() {
    }

    private static String format(String fmt, Object... args) {
        try {
            return String.format(Locale.ROOT, fmt, args);
        } catch (IllegalFormatException e) {
            // A pattern that String.format rejects is logged as written: "%d" with the argument
            // "x" throws IllegalFormatConversionException, so "%d" itself is logged.
            return fmt;
        }
    }

    public static void v(String tag, Object msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void v(String tag, String fmt, Object... args) {
        Log.v(tag, format(fmt, args));
    }

    public static void d(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String fmt, Object... args) {
        Log.d(tag, format(fmt, args));
    }

    public static void i(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String fmt, Object... args) {
        Log.i(tag, format(fmt, args));
    }

    public static void w(String tag, Object msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String fmt, Object... args) {
        Log.w(tag, format(fmt, args));
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
