package com.huawei.hms.scankit.p;

import android.content.Context;

import com.huawei.hms.scankit.support.AppContext;

/**
 * The app the analytics run in: its context and its current and last recorded versions.
 */
public final class AnalyticsApp {
    private static volatile String currentVersion = "";
    private static volatile String recordedVersion = "";

    private AnalyticsApp() {
    }

    public static Context a() {
        return AppContext.get();
    }

    static void b(String version) {
        currentVersion = version;
    }

    static void c(String version) {
        recordedVersion = version;
    }

    /** The version whose events are being reported: the current one. */
    static String f() {
        return currentVersion;
    }

    static String g() {
        return recordedVersion;
    }
}
