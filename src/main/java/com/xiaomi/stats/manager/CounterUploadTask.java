/*
 * Scheduled job that, when it runs, checks whether the manager's summed counter total is above
 * zero and, if so, queues a counter flush on the manager's single-thread executor.
 */
package com.xiaomi.stats.manager;

import apkmanager.stringen.v1.H5f363417;

import com.xiaomi.push.JobScheduler;

final class CounterUploadTask extends JobScheduler.Job {
    final StatsManager manager;

    CounterUploadTask(StatsManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public final String id() {
        return H5f363417._se_v1("").intern();
    }

    @Override
    public final void run() {
        if (this.manager.countCounters() > 0) {
            this.manager.executor.execute(new CounterFlushRunnable(this));
        }
    }
}
