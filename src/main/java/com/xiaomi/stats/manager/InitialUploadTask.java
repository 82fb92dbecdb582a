package com.xiaomi.stats.manager;

import com.xiaomi.push.JobScheduler;

/** Runs a periodic upload job once, soon after start, when the last upload is older than its interval. */
class InitialUploadTask extends JobScheduler.Job {
    private final StatsManager manager;
    private final JobScheduler.Job uploadJob;

    InitialUploadTask(StatsManager manager, JobScheduler.Job uploadJob) {
        this.manager = manager;
        this.uploadJob = uploadJob;
    }

    @Override
    public String id() {
        return uploadJob.id() + "_initial";
    }

    @Override
    public void run() {
        manager.executor.execute(uploadJob);
    }
}
