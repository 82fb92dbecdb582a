/*
 * Writes each message to logcat, using the level as the Android log priority.
 */
package com.getui.gtc.base.log.destination;

import android.util.Log;

import com.getui.gtc.base.log.ILogDestination;

/**
 * 输出到 logcat
 */
public final class DefaultDestination implements ILogDestination {
    @Override
    public void log(int level, String tag, String msg) {
        Log.println(level, tag, msg);
    }
}
