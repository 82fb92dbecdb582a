package com.huawei.hms.scankit.support;

/**
 * The key, trust and event upload helpers' log (see {@link ReportLog}).
 */
final class Logger {
    private Logger() {
    }

    static void d(String tag, String msg) {
        ReportLog.debug(tag, msg);
    }

    static void e(String tag, String msg) {
        ReportLog.error(tag, msg);
    }

    static void logInfo(String tag, String msg) {
        ReportLog.info(tag, msg);
    }
}
