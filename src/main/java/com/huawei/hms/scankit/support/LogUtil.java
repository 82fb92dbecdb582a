package com.huawei.hms.scankit.support;

/**
 * The reporting managers' log (see {@link Log2}).
 */
final class LogUtil {
    private LogUtil() {
    }

    static void logInfo(String tag, String msg) {
        Log2.info(tag, msg);
    }

    static void i(String tag, String msg) {
        Log2.info(tag, msg);
    }

    static void logWarn(String tag, String msg) {
        Log2.warn(tag, msg);
    }

    static void logError(String tag, String msg) {
        Log2.error(tag, msg);
    }

    static void e(String tag, String msg) {
        Log2.error(tag, msg);
    }
}
