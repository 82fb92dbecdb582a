package com.huawei.hms.base.log;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * log entry
 */
public class LogEntry {
    public final StringBuilder message = new StringBuilder();
    public int stackDepth;
    public String moduleName;
    public int level;
    public String tag = StringDecoder._se_v1("").intern();
    public long timestamp = 0L;
    public long threadId = 0L;
    public int processId;
    public String fileName;
    public int lineNumber;

    /**
     * LogEntry constructor
     *
     * @param stackDepth index of the caller's frame in the current stack trace
     * @param moduleName the module name written into the header
     * @param level      the log level
     * @param tag        the log tag, ignored when null
     */
    public LogEntry(int stackDepth, String moduleName, int level, String tag) {
        this.stackDepth = stackDepth;
        this.moduleName = moduleName;
        this.level = level;
        if (tag != null) {
            this.tag = tag;
        }
        captureCaller();
    }

    public static String levelName(int level) {
        switch (level) {
            case Log.DEBUG: {
                return StringDecoder._se_v1("").intern();
            }
            case Log.INFO: {
                return StringDecoder._se_v1("").intern();
            }
            case Log.WARN: {
                return StringDecoder._se_v1("").intern();
            }
            case Log.ERROR: {
                return StringDecoder._se_v1("").intern();
            }
            default:
                return String.valueOf(level);
        }
    }

    /**
     * append msg to the log entity
     *
     * @param message The appended message of log.
     * @param <T>  the type of the message
     * @return LogEntry
     */
    public <T> LogEntry append(T message) {
        this.message.append(message);
        return this;
    }

    /**
     * append throw information the log entity
     *
     * @param t Throwable
     * @return LogEntry
     */
    public LogEntry appendThrowable(Throwable t) {
        append('\n')
                .append(Log.getStackTraceString(t));
        return this;
    }

    public String getBody() {
        StringBuilder builder = new StringBuilder();
        appendBody(builder);
        return builder.toString();
    }

    public final StringBuilder appendBody(StringBuilder sb) {
        sb.append(' ').append(this.message.toString());
        return sb;
    }

    /**
     * Records the time, thread, process and calling file and line.
     *
     * @return LogEntry
     */
    public final LogEntry captureCaller() {
        timestamp = System.currentTimeMillis();
        Thread thread = Thread.currentThread();
        threadId = thread.getId();
        processId = android.os.Process.myPid();
        final StackTraceElement[] stack = thread.getStackTrace();
        if (stack.length > stackDepth) {
            final StackTraceElement caller = stack[stackDepth];
            fileName = caller.getFileName();
            lineNumber = caller.getLineNumber();
        }
        return this;

    }

    public final StringBuilder appendHeader(StringBuilder sb) {
        Locale locale = Locale.getDefault();
        String pattern = StringDecoder._se_v1("").intern();
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, locale);
        sb.append('[');
        sb.append(sdf.format(timestamp));
        final String levelName = levelName(level);
        sb.append(' ').append(levelName).append('/').append(this.tag).append('/').append(moduleName);
        sb.append(' ').append(processId).append(':').append(threadId);
        sb.append(' ').append(fileName).append(':').append(lineNumber);
        sb.append(']');
        return sb;
    }

    public String getHeader() {
        StringBuilder builder = new StringBuilder();
        appendHeader(builder);
        return builder.toString();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        appendHeader(builder);
        appendBody(builder);
        return builder.toString();
    }
}
