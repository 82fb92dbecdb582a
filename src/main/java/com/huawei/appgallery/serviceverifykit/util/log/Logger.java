/*
 * A single-instance enum that forwards the kit's log calls to android.util.Log. log goes to the
 * info level, warn to warning and error to error; log and error also accept a throwable.
 */
package com.huawei.appgallery.serviceverifykit.util.log;

import android.util.Log;

// The verify kit's log.
public enum Logger {
    INSTANCE;

    public void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public void log(String tag, String msg, Throwable tr) {
        Log.i(tag, msg, tr);
    }

    public void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
