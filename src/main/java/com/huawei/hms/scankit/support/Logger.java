package com.huawei.hms.scankit.support;

/**
 * The key, trust and event upload helpers' log (see {@link Log2}).
 */
final class Logger {
    private Logger() {
    }

    static void d(String tag, String msg) {
        Log2.debug(tag, msg);
    }

    static void e(String tag, String msg) {
        Log2.error(tag, msg);
    }

    static void logInfo(String tag, String msg) {
        Log2.info(tag, msg);
    }
}
