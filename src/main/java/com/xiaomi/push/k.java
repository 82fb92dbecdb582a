package com.xiaomi.push;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Job scheduler of the stats library: one-shot and periodic jobs, each known by its id. */
public class k {
    private static volatile k instance;
    private final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
    private final Map<String, ScheduledFuture<?>> jobs = new HashMap<>();

    private k() {
    }

    public static k a(Context context) {
        if (instance == null) {
            synchronized (k.class) {
                if (instance == null) {
                    instance = new k();
                }
            }
        }
        return instance;
    }

    /** Cancels the job with this id. */
    public synchronized void a(String id) {
        ScheduledFuture<?> future = jobs.remove(id);
        if (future != null) {
            future.cancel(false);
        }
    }

    /** Runs the job once after the delay, unless a job with its id is still waiting. */
    public synchronized void a(a job, int delaySec) {
        String id = job.a();
        if (jobs.containsKey(id)) {
            return;
        }
        ScheduledFuture<?>[] self = new ScheduledFuture<?>[1];
        self[0] = executor.schedule(() -> {
            synchronized (k.this) {
                jobs.remove(id, self[0]);
            }
            job.run();
        }, delaySec, TimeUnit.SECONDS);
        jobs.put(id, self[0]);
    }

    /** Runs the job every interval after the delay; false when a job with its id is already there. */
    public synchronized boolean a(a job, int intervalSec, int delaySec) {
        String id = job.a();
        if (jobs.containsKey(id)) {
            return false;
        }
        jobs.put(id, executor.scheduleAtFixedRate(job, delaySec, intervalSec, TimeUnit.SECONDS));
        return true;
    }

    public abstract static class a implements Runnable {
        public abstract String a();
    }
}
