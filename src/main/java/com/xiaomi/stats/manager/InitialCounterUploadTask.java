package com.xiaomi.stats.manager;

import com.xiaomi.push.PeriodicCounterUploadJob;

/** The counter upload job's run soon after start. */
final class InitialCounterUploadTask extends InitialUploadTask {
    InitialCounterUploadTask(StatsManager manager, PeriodicCounterUploadJob uploadJob) {
        super(manager, uploadJob);
    }
}
