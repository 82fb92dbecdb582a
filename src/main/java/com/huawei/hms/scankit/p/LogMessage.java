package com.huawei.hms.scankit.p;

/**
 * Starts a log message.
 */
final class LogMessage {
    private LogMessage() {
    }

    static StringBuilder a(String start) {
        return new StringBuilder(start);
    }
}
