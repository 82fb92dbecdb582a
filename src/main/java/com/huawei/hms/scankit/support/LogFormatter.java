/*
 * format, builder and newBuilder each return a new StringBuilder seeded with start; builder and
 * newBuilder just call format.
 */
package com.huawei.hms.scankit.support;

/**
 * Starts a log message.
 */
final class LogFormatter {
    private LogFormatter() {
    }

    static StringBuilder format(String start) {
        return new StringBuilder(start);
    }

    static StringBuilder builder(String start) {
        return format(start);
    }

    static StringBuilder newBuilder(String start) {
        return format(start);
    }
}
