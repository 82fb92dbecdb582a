/*
 * Scheduled job that, when run, queues an event flush on the manager's single-thread executor if
 * any events are pending in the manager's record maps.
 */
package com.xiaomi.stats.manager;

import apkmanager.stringen.v1.H5f363417;

import com.xiaomi.push.JobScheduler;

final class EventUploadTask extends JobScheduler.Job {
    final StatsManager manager;

    EventUploadTask(StatsManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public final String id() {
        return H5f363417._se_v1("").intern();
    }

    @Override
    public final void run() {
        if (this.manager.countEvents() > 0) {
            this.manager.executor.execute(new EventFlushRunnable(this));
        }
    }
}
