/*
 * Creates one scheduled executor with a single named thread on first use and returns that same
 * instance to every caller; synchronization keeps concurrent first calls from building two pools.
 */
package com.meizu.cloud.pushsdk.common.util.executor;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import com.meizu.cloud.pushsdk.executor.ExecutorThreadFactory;

/** The SDK's shared scheduler for delayed work such as registration retries. */
public class ExecutorProvider {
    private static ScheduledExecutorService executor;

    public static synchronized ScheduledExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newScheduledThreadPool(1, new ExecutorThreadFactory().setName("push-scheduler").build());
        }
        return executor;
    }
}
