/*
 * Tells whether the current process is the app's main process by finding its pid in the
 * running-process list.
 */
package com.getui.gtc.base.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.getui.gtc.base.GtcProvider;

/**
 * 进程相关
 */
public final class CommonUtil {

    /**
     * 当前进程是否为应用主进程（进程名等于包名）；未取得 Context 时视为否
     */
    public static boolean isMainProcess() {
        Context context = GtcProvider.context();
        if (context == null) {
            return false;
        }
        // A null process list or any other failure falls through to false.
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    // A process named "com.example.app:push" does not equal the package name, so
                    // it gives false.
                    return context.getPackageName().equals(info.processName);
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }
}
