/*
 * Turns a message and an optional throwable into output for a given priority and tag.
 */
package com.getui.gtc.base.log;

/**
 * 日志格式化
 */
public interface ILogFormatter {
    void log(int priority, String tag, String msg, Throwable thr);
}
