/*
 * Runs tasks on a process-wide cached thread pool, created lazily the first time getInstance() is
 * called. With zero core threads and a SynchronousQueue, each task reuses an idle thread or starts
 * a new one, so tasks never wait in a queue. Threads idle for 60 seconds end.
 */
package com.meizu.cloud.pushsdk.executor;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CachedExecutor implements Executor {

    private final ThreadPoolExecutor executor;

    private CachedExecutor() {
        // No upper thread limit: a burst of long tasks creates one thread per task.
        executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                60L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                new ExecutorThreadFactory().setName(StringDecoder._se_v1("").intern()).build());

    }

    public static CachedExecutor getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }

    /**
     * The holder class is loaded only on first getInstance(), which gives lazy, thread-safe
     * creation without locks.
     */
    private static class SingletonHolder {
        private static CachedExecutor instance = new CachedExecutor();
    }
}
