/*
 * Gives a new builder seeded with the text, for the caller to append the rest of a message.
 */
package com.huawei.hms.scankit.p;

/**
 * Starts a log message.
 */
final class LogMessage {
    private LogMessage() {
    }

    static StringBuilder start(String start) {
        return new StringBuilder(start);
    }
}
