package com.huawei.hms.scankit.support;

/**
 * The key and trust helpers' log (see {@link Log2}).
 */
final class Logger2 {
    private Logger2() {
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
