/*
 * A small builder collects a name prefix and a priority, and build returns a factory that names
 * each thread with the prefix, a dash and a running count, for example push-scheduler-1 and then
 * push-scheduler-2.
 */
package com.meizu.cloud.pushsdk.executor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Builds a thread factory whose threads carry the given name (and a number) and priority. */
public class ExecutorThreadFactory {
    private String name = "";
    private int priority = Thread.NORM_PRIORITY;

    public ExecutorThreadFactory setName(String name) {
        this.name = name;
        return this;
    }

    public ExecutorThreadFactory setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public ThreadFactory build() {
        // The values are copied at build time, so later setter calls do not change factories
        // already built.
        final String prefix = name;
        final int threadPriority = priority;
        // Each built factory has its own counter, starting from 1.
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, prefix + "-" + count.incrementAndGet());
                thread.setPriority(threadPriority);
                return thread;
            }
        };
    }
}
