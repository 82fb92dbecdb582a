/*
 * Runs scan tasks on four independent static pools. Each pool has at most one worker thread, so
 * its tasks run one at a time in submission order. The execute method wraps each task so that a
 * thrown Exception is logged instead of ending the worker. It also logs and drops any task the
 * pool rejects.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    public static TaskExecutor defaultPool = new TaskExecutor();

    public static TaskExecutor cachePool = new TaskExecutor();

    public static TaskExecutor alternatePool = new TaskExecutor();

    public static TaskExecutor backupPool = new TaskExecutor();

    public ThreadPoolExecutor executor;

    public TaskExecutor() {
        int BLOCKING_QUEUE_MAX_NUMBER = 5000;
        LinkedBlockingQueue<Runnable> runnabelQueue = new LinkedBlockingQueue<Runnable>(BLOCKING_QUEUE_MAX_NUMBER);
        // Core size 0 and maximum 1 mean the first queued task starts the single thread, which
        // exits after 60000 ms idle. Once 5000 tasks are waiting, further submissions are
        // rejected.
        executor = new ThreadPoolExecutor(0, 1, 60 * 1000, TimeUnit.MILLISECONDS, runnabelQueue);
    }

    public void execute(ScanTask scanTask) {
        try {
            executor.execute(new SafeRunnable(scanTask));
        } catch (RejectedExecutionException r) {
            ReportLog.warn(StringDecoder.decode("").intern(),
                StringDecoder.decode("").intern());
        }
    }

    private static class SafeRunnable implements Runnable {
        public Runnable task;

        public SafeRunnable(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            if (null != task) {
                // Only Exception is caught here, so an Error still propagates out of the worker
                // thread; a null task is simply skipped.
                try {
                    task.run();
                } catch (Exception e) {
                    ReportLog.warn(StringDecoder.decode("").intern(),
                        StringDecoder.decode("").intern());
                }
            }
        }
    }
}
