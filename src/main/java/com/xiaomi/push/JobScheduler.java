package com.xiaomi.push;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Job scheduler of the stats library: one-shot and periodic jobs, each known by its id. */
public class JobScheduler {
    private static volatile JobScheduler instance;
    private final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
    private final Map<String, ScheduledFuture<?>> jobs = new HashMap<>();

    private JobScheduler() {
    }

    public static JobScheduler getInstance(Context context) {
        if (instance == null) {
            synchronized (JobScheduler.class) {
                if (instance == null) {
                    instance = new JobScheduler();
                }
            }
        }
        return instance;
    }

    /** Cancels the job with this id. */
    public synchronized void cancel(String id) {
        ScheduledFuture<?> future = jobs.remove(id);
        if (future != null) {
            future.cancel(false);
        }
    }

    /** Runs the job once after the delay, unless a job with its id is still waiting. */
    public synchronized void schedule(Job job, int delaySec) {
        String id = job.id();
        if (jobs.containsKey(id)) {
            return;
        }
        ScheduledFuture<?>[] self = new ScheduledFuture<?>[1];
        self[0] = executor.schedule(() -> {
            synchronized (JobScheduler.this) {
                jobs.remove(id, self[0]);
            }
            job.run();
        }, delaySec, TimeUnit.SECONDS);
        jobs.put(id, self[0]);
    }

    /** Runs the job every interval after the delay; false when a job with its id is already there. */
    public synchronized boolean schedulePeriodic(Job job, int intervalSec, int delaySec) {
        String id = job.id();
        if (jobs.containsKey(id)) {
            return false;
        }
        jobs.put(id, executor.scheduleAtFixedRate(job, delaySec, intervalSec, TimeUnit.SECONDS));
        return true;
    }

    public abstract static class Job implements Runnable {
        public abstract String id();
    }
}
