package com.huawei.hms.base.log;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

/**
 * Facade for logging
 */
public class LogFacade {
    public final static LogPrinter printer = new LogcatPrinter();
    public int level = Log.INFO;
    public String tag;

    public final LogEntry newRecord(int level, String name, String message, Throwable t) {
        final LogEntry entry = new LogEntry(8, tag, level, name);
        entry.append(message);
        entry.appendThrowable(t);
        return entry;
    }

    /**
     * To log printing method
     *
     * @param flag flag of log level
     * @param name the log name
     * @param message The appended message of log.
     */
    public void log(int flag, String name, String message) {
        if (isLoggable(flag)) {
            final LogEntry entry = newRecord(flag, name, message, null);
            final String fullMessage = entry.getHeader() + entry.getBody();
            printer.println(fullMessage, flag, name, message);
        }
    }

    /**
     * init common log
     *
     * @param context it is for log init.
     * @param flag    flag of log level
     * @param tag     the common log tag.
     */
    public void init(Context context, int flag, String tag) {
        this.level = flag;
        this.tag = tag;
        printer.init(context, StringDecoder._se_v1("").intern());
    }

    public void info(String name, String message) {
        final LogEntry entry = newRecord(Log.INFO, name, message, null);
        final String fullMessage = entry.getHeader() + "\n" + entry.getBody();
        printer.println(fullMessage, Log.INFO, name, message);
    }

    /**
     * decide the current flag can enter log print
     *
     * @param flag flag of log level
     * @return Whether log enter log print
     */
    public boolean isLoggable(int flag) {
        return flag >= level;
    }

    /**
     * Logs a message together with the stack trace of a throwable.
     *
     * @param flag flag of log level
     * @param name the log name
     * @param message The appended message of log.
     * @param t       Throwables with exception information .
     */
    public void logThrowable(int flag, String name, String message, Throwable t) {
        if (isLoggable(flag)) {
            final LogEntry entry = newRecord(flag, name, message, t);
            final String fullMessage = entry.getHeader() + entry.getBody();
            printer.println(fullMessage, flag, name, message + '\n' + Log.getStackTraceString(t));
        }
    }
}
