package com.xiaomi.stats.manager;

import com.xiaomi.push.ao;
import com.xiaomi.push.k;

/** Runs the periodic upload job once, soon after start, when the last upload is older than its interval. */
final class InitialCounterUploadTask extends k.a {
    private final StatsManager manager;
    private final ao uploadJob;

    InitialCounterUploadTask(StatsManager manager, ao uploadJob) {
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
