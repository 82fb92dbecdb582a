package com.huawei.hms.scankit.p;

/**
 * Starts a log message.
 */
final class Oa {
    private Oa() {
    }

    static StringBuilder a(String start) {
        return new StringBuilder(start);
    }
}
