package com.xiaomi.stats.manager;

import com.xiaomi.push.an;

/** The event upload job's run soon after start. */
final class InitialEventUploadTask extends InitialUploadTask {
    InitialEventUploadTask(StatsManager manager, an uploadJob) {
        super(manager, uploadJob);
    }
}
