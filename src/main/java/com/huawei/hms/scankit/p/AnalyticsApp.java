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

    public static Context getContext() {
        return AppContext.get();
    }

    static void setCurrentVersion(String version) {
        currentVersion = version;
    }

    static void setRecordedVersion(String version) {
        recordedVersion = version;
    }

    /** The version whose events are being reported: the current one. */
    static String getCurrentVersion() {
        return currentVersion;
    }

    static String getRecordedVersion() {
        return recordedVersion;
    }
}
