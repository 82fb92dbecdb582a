/*
 * Runnable that calls flushEvents on the given EventUploadTask's manager when run.
 */
package com.xiaomi.stats.manager;

final class EventFlushRunnable implements Runnable {
    private final EventUploadTask task;

    EventFlushRunnable(EventUploadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.manager.flushEvents();
    }
}
