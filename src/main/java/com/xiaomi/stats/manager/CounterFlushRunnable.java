/*
 * Runnable that calls flushCounters on the given CounterUploadTask's manager, read when run.
 */
package com.xiaomi.stats.manager;

final class CounterFlushRunnable implements Runnable {
    private final CounterUploadTask task;

    CounterFlushRunnable(CounterUploadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.manager.flushCounters();
    }
}
