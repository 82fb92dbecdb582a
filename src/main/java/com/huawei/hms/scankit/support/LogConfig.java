package com.huawei.hms.scankit.support;

import android.util.Log;

/**
 * The lowest priority the reporting stack logs (an android.util.Log level); {@link #apply()} restores the
 * default, info.
 */
final class LogConfig {
    static volatile int level = Log.INFO;

    private LogConfig() {
    }

    static void setLevel(int priority) {
        level = priority;
    }

    static void apply() {
        level = Log.INFO;
    }
}
