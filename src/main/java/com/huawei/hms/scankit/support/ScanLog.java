package com.huawei.hms.scankit.support;

/**
 * The upload tasks' log (see {@link Log2}).
 */
final class ScanLog {
    private ScanLog() {
    }

    static void info(String tag, String msg) {
        Log2.info(tag, msg);
    }

    static void warn(String tag, String msg) {
        Log2.warn(tag, msg);
    }
}
