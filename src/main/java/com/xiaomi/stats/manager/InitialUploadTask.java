package com.xiaomi.stats.manager;

import com.xiaomi.push.k;

/** Runs a periodic upload job once, soon after start, when the last upload is older than its interval. */
class InitialUploadTask extends k.a {
    private final StatsManager manager;
    private final k.a uploadJob;

    InitialUploadTask(StatsManager manager, k.a uploadJob) {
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
