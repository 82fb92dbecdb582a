/*
 * Decides whether a given level and tag should be logged, and writes the entry.
 */
package com.getui.gtc.base.log;

/**
 * 日志开关与输出
 */
public interface ILogController {
    boolean isLoggable(int level, String tag);

    void log(int level, String tag, String msg, Throwable thr);
}
