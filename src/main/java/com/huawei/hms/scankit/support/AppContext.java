package com.huawei.hms.scankit.support;

import android.content.Context;
import android.content.pm.PackageManager;

import com.huawei.hms.feature.DynamicModuleInitializer;

/**
 * The app the reporting stack runs in: its context (the one the analytics were set up with, else the dynamic
 * module's), ids, name, version, and the size limits of stored events.
 */
public final class AppContext {
    private AppContext() {
    }

    public static Context get() {
        Context context = ConfigManager.getInstance().getConfig().getContext();
        return context != null ? context : DynamicModuleInitializer.getContext();
    }

    public static Context getContext() {
        return get();
    }

    static String getAndroidId() {
        return ConfigManager.getInstance().getConfig().getAndroidId();
    }

    static String getPackageName() {
        String name = ConfigManager.getInstance().getConfig().getPackageName();
        Context context = get();
        return name.isEmpty() && context != null ? context.getPackageName() : name;
    }

    static String getAppId() {
        return getPackageName();
    }

    static String getAppName() {
        Context context = get();
        if (context == null) {
            return "";
        }
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    static String getAppVersion() {
        Context context = get();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return "";
        }
    }

    /** The most stored event text, in MB, before it is sent. */
    static int getMaxSizeMb() {
        return 5;
    }

    /** The largest preferences file, in MB, that still takes events. */
    static int getMaxFileSizeMb() {
        return 5;
    }

    /** The largest event text, in MB, kept for a retry. */
    static int getMaxEventSizeMb() {
        return 1;
    }
}
