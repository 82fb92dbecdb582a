/*
 * Wraps a destination or formatter so a null target does nothing and anything thrown while logging
 * is swallowed, which keeps log calls from failing their callers.
 */
package com.getui.gtc.base.log.util;

import com.getui.gtc.base.log.ILogDestination;
import com.getui.gtc.base.log.ILogFormatter;

/**
 * 包装日志输出与格式化：目标为 null 时不输出，输出中的异常不外抛
 */
public final class DestinationWrapper {

    public static ILogDestination wrap(final ILogDestination destination) {
        return new ILogDestination() {
            @Override
            public void log(int level, String tag, String msg) {
                try {
                    // Catching Throwable drops errors as well as exceptions.
                    if (destination != null) destination.log(level, tag, msg);
                } catch (Throwable ignored) {
                }
            }
        };
    }

    public static ILogFormatter wrap(final ILogFormatter formatter) {
        return new ILogFormatter() {
            @Override
            public void log(int priority, String tag, String msg, Throwable thr) {
                try {
                    // Same guard as the destination wrapper.
                    if (formatter != null) formatter.log(priority, tag, msg, thr);
                } catch (Throwable ignored) {
                }
            }
        };
    }
}
