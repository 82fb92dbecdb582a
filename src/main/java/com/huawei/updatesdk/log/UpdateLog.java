/*
 * Logs at info, error or warning level through android.util.Log, using a tag made of a constant
 * prefix from StringDecoder followed by the caller's tag, so all three levels share one tag
 * scheme.
 */
package com.huawei.updatesdk.log;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

public class UpdateLog {
    public static void info(String tag, String message) {
        StringBuilder sb = new StringBuilder();
        // The prefix is interned, so every call of all three methods appends the same String
        // instance before the caller's tag.
        sb.append(StringDecoder._se_v1("").intern());
        sb.append(tag);
        Log.i(sb.toString(), message);
    }

    public static void error(String tag, String message) {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder._se_v1("").intern());
        sb.append(tag);
        Log.e(sb.toString(), message);
    }

    public static void warn(String tag, String message) {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder._se_v1("").intern());
        sb.append(tag);
        Log.w(sb.toString(), message);
    }
}
