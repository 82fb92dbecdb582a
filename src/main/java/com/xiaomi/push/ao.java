package com.xiaomi.push;

import android.content.Context;

import com.xiaomi.stats.manager.StatsManager;

/** The periodic counter upload job: uploads what the counter files hold. */
public final class ao extends k.a {
    private final Context context;

    public ao(Context context) {
        this.context = context;
    }

    @Override
    public String a() {
        return "stats_counter_upload";
    }

    @Override
    public void run() {
        StatsManager manager = StatsManager.getInstance(context);
        if (manager.counterCallback != null) {
            manager.counterCallback.uploadPendingFiles();
        }
    }
}
