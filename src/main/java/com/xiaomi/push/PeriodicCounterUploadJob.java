/*
 * Wraps the counter upload as a scheduled job that hands the work to the stats manager's counter
 * callback.
 */
package com.xiaomi.push;

import android.content.Context;

import com.xiaomi.stats.manager.StatsManager;

/** The periodic counter upload job: uploads what the counter files hold. */
public final class PeriodicCounterUploadJob extends JobScheduler.Job {
    private final Context context;

    public PeriodicCounterUploadJob(Context context) {
        this.context = context;
    }

    @Override
    public String id() {
        // The id is fixed, so JobScheduler holds at most one of these jobs at a time.
        return "stats_counter_upload";
    }

    @Override
    public void run() {
        StatsManager manager = StatsManager.getInstance(context);
        // The callback is read on each run, so one set after scheduling is used; while it is null,
        // the run does nothing.
        if (manager.counterCallback != null) {
            manager.counterCallback.uploadPendingFiles();
        }
    }
}
