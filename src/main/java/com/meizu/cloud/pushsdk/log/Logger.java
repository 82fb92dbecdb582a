/*
 * Logging contract: per-tag levelled writes, a throwable variant, a log directory, a debug switch,
 * and a flush that may run asynchronously.
 */
package com.meizu.cloud.pushsdk.log;

public interface Logger {
    void setLogDir(String logDir);

    void debug(String tag, String msg);

    void info(String tag, String msg);

    void error(String tag, String msg);

    void warn(String tag, String msg);

    void errorWithThrowable(String tag, String msg, Throwable t);

    void setDebug(boolean debug);

    boolean isDebug();

    void flush(boolean async);
}
