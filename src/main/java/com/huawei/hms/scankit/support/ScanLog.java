package com.huawei.hms.scankit.support;

/**
 * The upload tasks' log (see {@link ReportLog}).
 */
final class ScanLog {
    private ScanLog() {
    }

    static void info(String tag, String msg) {
        ReportLog.info(tag, msg);
    }

    static void warn(String tag, String msg) {
        ReportLog.warn(tag, msg);
    }
}
