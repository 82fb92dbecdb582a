package com.huawei.hms.scankit.util;

/**
 * The scan statistics' log.
 */
public final class a {
    private a() {
    }

    public static void b(String tag, String msg) {
        LogUtil.logError(tag, msg);
    }
}
