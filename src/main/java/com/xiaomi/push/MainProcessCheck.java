package com.xiaomi.push;

import android.app.Application;
import android.content.Context;

/** Whether this process schedules the stats uploads: only the app's main process does. */
public final class MainProcessCheck {
    private MainProcessCheck() {
    }

    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(Application.getProcessName());
    }
}
