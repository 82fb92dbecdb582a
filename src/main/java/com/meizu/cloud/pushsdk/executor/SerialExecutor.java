/*
 * Runs tasks one at a time, in the order they are submitted, on a single thread with default
 * priority. Waiting tasks go into an unbounded queue, so execute() does not block. A lazily
 * created holder singleton gives all callers the same queue.
 */
package com.meizu.cloud.pushsdk.executor;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SerialExecutor implements Executor {

    private final ThreadPoolExecutor executor;

    private SerialExecutor() {
        // Core and max of one mean one worker, so tasks never overlap.
        executor = new ThreadPoolExecutor(1, 1,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new ExecutorThreadFactory().setName(StringDecoder._se_v1("").intern()).build());

    }

    public static SerialExecutor getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }

    private static class SingletonHolder {
        private static SerialExecutor instance = new SerialExecutor();
    }
}
