/*
 * Sends scan statistics errors to LogUtil at error level.
 */
package com.huawei.hms.scankit.util;

/**
 * The scan statistics' log.
 */
public final class StatisticsLog {
    private StatisticsLog() {
    }

    public static void error(String tag, String msg) {
        LogUtil.logError(tag, msg);
    }
}
