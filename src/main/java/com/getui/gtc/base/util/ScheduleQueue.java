/*
 * One shared single-thread executor: tasks run one at a time in submission order, so they never
 * overlap.
 */
package com.getui.gtc.base.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务队列：任务按提交顺序在一个线程上执行
 */
public final class ScheduleQueue {
    private static final ScheduleQueue instance = new ScheduleQueue();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static ScheduleQueue getInstance() {
        return instance;
    }

    public void addSchedule(Runnable runnable) {
        // Returns at once without waiting for the task.
        executor.execute(runnable);
    }
}
