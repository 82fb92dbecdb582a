package com.igexin.scheduler;

import com.igexin.base.core.scheduler.task.Packet;
import com.igexin.base.core.scheduler.task.TaskCallback;
import com.igexin.base.core.scheduler.task.TaskExecutor;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A task of the {@link AlarmScheduler}: it runs at {@link #runAt}, ordered by {@link #order} and {@link #id}.
 * One-shot tasks run on the worker pool and are done after one run; repeating tasks run on the dispatcher
 * and are queued again for their next run time.
 */
public abstract class AlarmTask implements Packet {
    private static final AtomicLong SEQUENCE = new AtomicLong();
    public static AlarmScheduler scheduler;
    public volatile long runAt;
    public int order;
    public long id = SEQUENCE.incrementAndGet();
    public int slot;
    public Object payload;
    public TaskCallback callback;
    public volatile boolean done;
    public volatile boolean paused;
    public volatile boolean aborted;
    public volatile boolean cancelled;
    public volatile boolean repeating;
    public Exception error;
    public int channelId;
    protected final int priority;
    protected byte type;
    protected TaskExecutor executor;
    protected volatile boolean queued;

    public AlarmTask(int priority) {
        this.priority = priority;
    }

    /** Clears the outcome of the last run. */
    public void reset() {
        this.cancelled = false;
        this.error = null;
    }

    public void beforeRun() {
    }

    public void process() {
        execute();
        if (!this.repeating) this.done = true;
    }

    public void execute() {
    }

    public void markFailed() {
        if (!this.repeating) this.done = true;
    }

    public void notifyFailed() {
    }

    public void release() {
    }

    public void cancel() {
        this.aborted = true;
    }

    public int getTaskType() {
        return 0;
    }

    public boolean isAsync() {
        return !this.repeating;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public void setDelay(long time, TimeUnit unit) {
        this.runAt = System.currentTimeMillis() + unit.toMillis(time);
    }

    public void setExecutor(int channelId, TaskExecutor executor) {
        this.channelId = channelId;
        this.executor = executor;
    }

    @Override
    public int getPriority() {
        return this.priority;
    }

    @Override
    public long getKey() {
        return 0L;
    }

    @Override
    public boolean isStopped() {
        return this.aborted;
    }

    @Override
    public void setQueued(boolean queued) {
        this.queued = queued;
    }
}
