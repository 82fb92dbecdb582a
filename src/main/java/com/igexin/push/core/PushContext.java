/*
 * Stores the application context in static fields and answers two lookups about the running app:
 * which Service class hosts the push SDK, and what the current process is called. init must run
 * before the static contexts are read. The service lookup goes through the InstanceHolder
 * singleton, while the other methods are static.
 */
package com.igexin.push.core;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Process;

// Where the push service runs: the app's context, its service class and its process.
public final class PushContext {
    public static Context context;
    public static Context appContext;

    private PushContext() {
    }

    public static void init(Context ctx) {
        // Falls back to the given context when it has no application context, and both fields get
        // the same object.
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        context = app;
        appContext = app;
    }

    // The service that runs the push SDK: a subclass of the SDK's service that the app declares, else the SDK's own.
    public final Class getServiceClass(Context ctx) {
        Class<?> base;
        try {
            // Without the SDK's own service class there is nothing to match against, so the result
            // is null.
            base = Class.forName(CoreConstants.DEFAULT_NAME);
        } catch (ClassNotFoundException e) {
            return null;
        }
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_SERVICES);
            if (info.services != null) {
                for (ServiceInfo service : info.services) {
                    try {
                        Class<?> cls = Class.forName(service.name);
                        // The first declared service that strictly extends the SDK's service wins.
                        // Services whose classes fail to load are skipped, and a failure reading
                        // the package info falls through to the base class.
                        if (cls != base && base.isAssignableFrom(cls) && Service.class.isAssignableFrom(cls)) {
                            return cls;
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return base;
    }

    public static String getProcessName(Context ctx) {
        // API 28 and later return the name directly. Older versions search the running processes
        // for this pid and fall back to the package name, which is the main process's default
        // name.
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == Process.myPid()) {
                    return process.processName;
                }
            }
        }
        return ctx.getPackageName();
    }

    public static final class InstanceHolder {
        private static final PushContext INSTANCE = new PushContext();

        public static PushContext getInstance() {
            return INSTANCE;
        }
    }
}
