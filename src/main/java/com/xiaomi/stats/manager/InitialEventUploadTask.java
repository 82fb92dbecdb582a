package com.xiaomi.stats.manager;

import com.xiaomi.push.PeriodicEventUploadJob;

/** The event upload job's run soon after start. */
final class InitialEventUploadTask extends InitialUploadTask {
    InitialEventUploadTask(StatsManager manager, PeriodicEventUploadJob uploadJob) {
        super(manager, uploadJob);
    }
}
