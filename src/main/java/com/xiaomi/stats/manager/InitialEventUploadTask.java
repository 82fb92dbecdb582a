package com.xiaomi.stats.manager;

import com.xiaomi.push.an;
import com.xiaomi.push.k;

/** Runs the periodic upload job once, soon after start, when the last upload is older than its interval. */
final class InitialEventUploadTask extends k.a {
    private final StatsManager manager;
    private final an uploadJob;

    InitialEventUploadTask(StatsManager manager, an uploadJob) {
        this.manager = manager;
        this.uploadJob = uploadJob;
    }

    @Override
    public String a() {
        return uploadJob.a() + "_initial";
    }

    @Override
    public void run() {
        manager.executor.execute(uploadJob);
    }
}
