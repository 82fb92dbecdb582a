/*
 * Runs tasks one at a time, in the order they are submitted, on a single thread set to
 * Thread.MAX_PRIORITY. The unbounded LinkedBlockingQueue holds waiting tasks, so execute() does
 * not block. One shared instance is created lazily through the holder class.
 */
package com.meizu.cloud.pushsdk.executor;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PrioritySerialExecutor implements Executor {

    private final ThreadPoolExecutor executor;

    private PrioritySerialExecutor() {
        // Core and max of one keep a single worker thread, which is what serializes the tasks;
        // with a zero keep-alive the thread is never retired.
        executor = new ThreadPoolExecutor(1, 1,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new ExecutorThreadFactory().setPriority(Thread.MAX_PRIORITY).setName(StringDecoder._se_v1("").intern()).build());

    }

    public static PrioritySerialExecutor getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }

    private static class SingletonHolder {
        private static PrioritySerialExecutor instance = new PrioritySerialExecutor();
    }
}
