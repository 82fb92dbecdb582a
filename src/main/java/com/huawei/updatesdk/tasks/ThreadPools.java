/*
 * Holds two shared executors, and their threads are named with a pool prefix and a running number.
 */
package com.huawei.updatesdk.tasks;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared thread pools.
 */
public class ThreadPools {
    /**
     * Core and maximum size are both two and the queue is unbounded, so at most two tasks run at
     * once and the rest wait in order.
     */
    public static final ThreadPoolExecutor primaryExecutor =
            new ThreadPoolExecutor(2, 2, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                    new NamedThreadFactory(StringDecoder._se_v1("").intern()));

    /**
     * With no core threads and an unbounded queue, the pool never grows past one thread, so queued
     * tasks run one at a time on a thread that ends after five idle seconds.
     */
    public static final ThreadPoolExecutor secondaryExecutor =
            new ThreadPoolExecutor(0, 2, 5, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                    new NamedThreadFactory(StringDecoder._se_v1("").intern()));

    // names threads with a prefix and a running number
    private static class NamedThreadFactory implements ThreadFactory {
        /**
         * Each factory has its own counter, so numbering starts at 1 for each pool and stays
         * unique even when threads are created at the same time.
         */
        private final AtomicInteger counter = new AtomicInteger();

        private String namePrefix;

        public NamedThreadFactory(String name) {
            this.namePrefix = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r,
                    namePrefix + StringDecoder._se_v1("").intern()
                            + counter.incrementAndGet());
        }
    }
}
