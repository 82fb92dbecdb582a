package com.huawei.hms.scankit.p;

import android.util.Log;

/**
 * The analytics stack's log: a debug, b info, c warning, d error.
 */
public final class T {
    private T() {
    }

    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void a(String tag, String msg, Object[] args) {
        Log.d(tag, args == null ? msg : msg + java.util.Arrays.toString(args));
    }

    public static void b(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void c(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.e(tag, msg);
    }
}
