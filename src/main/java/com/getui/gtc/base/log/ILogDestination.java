/*
 * Final sink that receives one formatted message with its level and tag.
 */
package com.getui.gtc.base.log;

/**
 * 日志输出
 */
public interface ILogDestination {
    void log(int level, String tag, String msg);
}
