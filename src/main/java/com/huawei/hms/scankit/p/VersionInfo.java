/*
 * Reads the app's version name from the package manager and the platform release string from
 * Build.VERSION.
 */
package com.huawei.hms.scankit.p;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Versions: the app's, and the system's.
 */
final class VersionInfo {
    private VersionInfo() {
    }

    /**
     * Returns an empty string, never null, when the package is not found, the version name is
     * missing or a runtime error occurs.
     */
    static String appVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return "";
        }
    }

    static String systemVersion() {
        return Build.VERSION.RELEASE;
    }
}
