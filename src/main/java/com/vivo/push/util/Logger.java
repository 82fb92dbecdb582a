/*
 * Writes to the Android log under two schemes: calls that take a tag log under that tag, and calls
 * that take a Context log under the app's package name. Tag-based debug lines and every
 * Context-based line need debug mode; tag-based info, warn and error lines always print. Each
 * alias name forwards to one of the short methods.
 */
package com.vivo.push.util;

import android.content.Context;
import android.util.Log;

/** The client's log: debug lines and the app-facing lines (under the app's package) show in debug mode only. */
public final class Logger {
    /**
     * Volatile, so a switch made on one thread takes effect on the others.
     */
    private static volatile boolean debug;

    private Logger() {
    }

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static boolean isDebug() {
        return debug;
    }

    /**
     * The line is dropped entirely unless debug mode is on.
     */
    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    /**
     * Info, warn and error lines with a tag print whether or not debug mode is on.
     */
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void logError(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void logException(String tag, String msg, Exception e) {
        error(tag, msg, e);
    }

    /**
     * A null context or debug mode being off drops the line; otherwise the package name becomes
     * the tag, so the line shows among the app's own lines.
     */
    private static void toClient(Context context, int priority, String msg) {
        if (debug && context != null) {
            Log.println(priority, context.getPackageName(), msg);
        }
    }

    public static void i(Context context, String msg) {
        toClient(context, Log.INFO, msg);
    }

    public static void logToContext(Context context, String msg) {
        i(context, msg);
    }

    public static void logClientInfo(Context context, String msg) {
        i(context, msg);
    }

    public static void w(Context context, String msg) {
        toClient(context, Log.WARN, msg);
    }

    public static void logWithContext(Context context, String msg) {
        w(context, msg);
    }

    public static void e(Context context, String msg) {
        toClient(context, Log.ERROR, msg);
    }

    public static void logClientError(Context context, String msg) {
        e(context, msg);
    }
}
