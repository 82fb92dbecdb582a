/*
 * Forwards the update kit's log calls to android.util.Log under the caller's tag. debug and info
 * use Log.d and Log.i; warn and both log methods use Log.w; logException and both error methods
 * use Log.e.
 */
package com.huawei.updatesdk.core.base.log.internal.error;

import android.util.Log;

// The update kit's diagnostic log.
public final class ErrorLogger {
    private ErrorLogger() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    /**
     * Despite its general name, this writes at warning level.
     */
    public static void log(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void log(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    /**
     * Same as the three-argument error method: error level with the stack trace.
     */
    public static void logException(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
