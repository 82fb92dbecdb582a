package com.huawei.hms.scankit.support;

/**
 * Starts a log message (see {@link LogFormatter}).
 */
final class StringBuilderUtils {
    private StringBuilderUtils() {
    }

    static StringBuilder newBuilder(String start) {
        return LogFormatter.format(start);
    }
}
