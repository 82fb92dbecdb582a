/*
 * Sends each message down two paths. Logcat gets it through CallerLogFormatter when enabled. On
 * the file path, PropertyLogController decides, TimestampLogFormatter formats and
 * FileLogDestination writes. File levels carry the 0x20 flag on top of the Android priority, and
 * the setters push the shared tag and stack depth into both formatters.
 */
package com.getui.gtc.base.log;

import android.content.Context;
import android.util.Log;

import com.getui.gtc.base.log.controller.PropertyLogController;
import com.getui.gtc.base.log.destination.FileLogDestination;
import com.getui.gtc.base.log.format.CallerLogFormatter;
import com.getui.gtc.base.log.format.TimestampLogFormatter;

import java.io.File;

/**
 * 模块日志：logcat（CallerLogFormatter）与加密日志文件（配置文件开关的 PropertyLogController、
 * TimestampLogFormatter、FileLogDestination）。级别高 4 位为 0x20 表示只写文件。
 */
public final class Logger {
    /**
     * OR'd onto priorities, so Log.DEBUG, 3, becomes 0x23.
     */
    private static final int FILE = 0x20;

    private final CallerLogFormatter logcat = new CallerLogFormatter();
    private final TimestampLogFormatter fileFormatter;
    private final FileLogDestination fileDestination;
    private final PropertyLogController fileController;
    private String globalTag;
    private boolean logcatEnable = true;

    public Logger(Context context) {
        // Built in this order because each stage takes the one after it.
        fileDestination = new FileLogDestination(context);
        fileFormatter = new TimestampLogFormatter(context, fileDestination);
        fileController = new PropertyLogController(context, fileFormatter);
    }

    public void setGlobalTag(String tag) {
        globalTag = tag;
        logcat.tag = tag;
        fileFormatter.tag = tag;
    }

    /**
     * 配置文件中打开文件日志的键
     */
    public void setFileEnableProperty(String property) {
        fileController.loadConfig(property);
    }

    public void setLogcatEnable(boolean enable) {
        logcatEnable = enable;
    }

    public void setLogFileNameSuffix(String suffix) {
        // The suffix is added to the current name and the file rebuilt in the same folder, so a
        // second call adds the suffix again.
        fileDestination.fileName = fileDestination.fileName + suffix;
        fileDestination.logFile = new File(fileDestination.logFile.getParentFile(), fileDestination.fileName);
    }

    /**
     * 调用者栈位置的额外层数
     */
    public void setStackOffset(int offset) {
        // Adds to the current depth, so repeated calls accumulate.
        logcat.stackDepth += offset;
        fileFormatter.stackDepth += offset;
    }

    public void d(String msg) {
        log(Log.DEBUG, msg, null);
    }

    public void w(String msg) {
        log(Log.WARN, msg, null);
    }

    public void w(Throwable thr) {
        log(Log.WARN, null, thr);
    }

    public void e(String msg) {
        log(Log.ERROR, msg, null);
    }

    public void e(Throwable thr) {
        log(Log.ERROR, null, thr);
    }

    public void e(String msg, Throwable thr) {
        log(Log.ERROR, msg, thr);
    }

    private void log(int priority, String msg, Throwable thr) {
        if (logcatEnable) {
            logcat.log(priority, globalTag, msg, thr);
        }
        // File logging ignores logcatEnable and is attempted for every message.
        filelog(FILE | priority, globalTag, msg, thr);
    }

    /**
     * 写日志文件（文件日志打开时）
     */
    public void filelog(int level, String tag, String msg, Throwable thr) {
        if (fileController.isLoggable(level, tag)) {
            fileController.log(level, tag, msg, thr);
        }
    }
}
