/*
 * Forwards each call to ReportLog by level: logInfo and i go to info, logWarn to warn, logError
 * and e to error, with tag and message unchanged.
 */
package com.huawei.hms.scankit.support;

/**
 * The reporting managers' log (see {@link ReportLog}).
 */
final class LogUtil {
    private LogUtil() {
    }

    static void logInfo(String tag, String msg) {
        ReportLog.info(tag, msg);
    }

    static void i(String tag, String msg) {
        ReportLog.info(tag, msg);
    }

    static void logWarn(String tag, String msg) {
        ReportLog.warn(tag, msg);
    }

    static void logError(String tag, String msg) {
        ReportLog.error(tag, msg);
    }

    static void e(String tag, String msg) {
        ReportLog.error(tag, msg);
    }
}
