package com.huawei.hms.base.log;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

/**
 * common log Print
 */
public class LogcatPrinter implements LogPrinter {
    /**
     * log print
     *
     * @param fullMessage A complete log message
     * @param level       The log level
     * @param name        The log name
     * @param message     Message Content
     */
    @Override
    public void println(String fullMessage, int level, String name, String message) {
        Log.println(level, StringDecoder._se_v1("").intern() + name, message);
        if (this.next != null) {
            next.println(fullMessage, level, name, message);
        }

    }

    public LogPrinter next;

    public LogcatPrinter() {
    }

    /**
     * init the logcatPrinter
     *
     * @param context it is for log init.
     * @param tag     the common log tag.
     */
    @Override
    public void init(Context context, String tag) {
        if (this.next != null) {
            next.init(context, tag);
        }
    }
}
