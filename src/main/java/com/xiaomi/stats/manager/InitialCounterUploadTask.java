package com.xiaomi.stats.manager;

import com.xiaomi.push.ao;

/** The counter upload job's run soon after start. */
final class InitialCounterUploadTask extends InitialUploadTask {
    InitialCounterUploadTask(StatsManager manager, ao uploadJob) {
        super(manager, uploadJob);
    }
}
