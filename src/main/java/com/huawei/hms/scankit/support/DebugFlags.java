package com.huawei.hms.scankit.support;

/**
 * The build's debug tag: empty in a release build.
 */
final class DebugFlags {
    private DebugFlags() {
    }

    static String getDebugTag() {
        return "";
    }
}
