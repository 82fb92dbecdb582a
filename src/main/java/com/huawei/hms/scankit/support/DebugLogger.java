/*
 * A switchable Android log sink. isLoggable rejects everything until enable is called, after which
 * any priority at or above the chosen level passes. log writes the tag, a separator and the
 * message under a fixed log tag, and println routes each priority to the matching android.util.Log
 * method.
 */
package com.huawei.hms.scankit.support;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

public class DebugLogger {
    public int level ;
    public boolean enabled ;
    public DebugLogger() {
        // Starts at level 4 (info) and disabled, so isLoggable is false for every priority.
        level = 4 ;
        enabled= false ;
    }

    public static String buildPrefix() {
        return LogFormatter.format(StringDecoder.decode("").intern()).append(DebugFlags.getDebugTag()).toString();
    }

    public void enable(int priority) {
        String output = new StringBuilder().append('\n')
                .append(StringDecoder.decode("")
                        .intern()).append(DebugLogger.buildPrefix())
                .append("")
                .append(StringDecoder.decode("")
                        .intern()).toString();
        Log.i(StringDecoder.decode("")
                .intern(), output);
        // The announcement above is written through Log.i directly, so it appears even before the
        // logger is enabled.
        level = priority ;
        enabled = true ;
    }

    public boolean isLoggable(int priority) {
        // Example: after enable(4), priority 3 is rejected while 4, 5 and 6 pass.
        return enabled&&priority >= level;
    }

    public void log(int priority, String tag, String message) {
        StringBuilder builder = new StringBuilder() ;
        builder.append(tag).append(StringDecoder.decode("").intern()).append(message);
        println(priority,StringDecoder.decode("")
                .intern(),builder.toString());
    }

    public void println(int priority, String tag, String output) {
        // 3 goes to debug, 5 to warn and 6 to error. 4 and any other value, such as 2 or 7, fall
        // to info.
        switch(priority) {
            case 3:
                Log.d(tag, output);
                break;
            case 4:
            default:
                Log.i(tag, output);
                break;
            case 5:
                Log.w(tag, output);
                break;
            case 6:
                Log.e(tag, output);
        }

    }
}
