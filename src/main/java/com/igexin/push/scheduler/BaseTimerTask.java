package com.igexin.push.scheduler;

import com.igexin.scheduler.AlarmTask;
import com.igexin.scheduler.TaskQueue;

import java.util.concurrent.TimeUnit;

/**
 * A repeating task of the scheduler: it runs on the dispatcher, first after the given delay, then once per
 * period unless {@link #onRun()} schedules its next run itself.
 */
public abstract class BaseTimerTask extends AlarmTask {
    public volatile boolean enabled;
    protected final long period;

    public BaseTimerTask(long delayMs, byte type) {
        super(0);
        setType(type);
        this.period = delayMs;
        this.repeating = true;
        setDelay(delayMs, TimeUnit.MILLISECONDS);
    }

    /** Sets the next run; a task already in the scheduler's queue moves to its new place. */
    public void schedule(long time, TimeUnit unit) {
        TaskQueue<AlarmTask> queue = scheduler == null ? null : scheduler.taskQueue;
        if (queue != null && queue.items.remove(this)) {
            setDelay(time, unit);
            queue.addTask(this);
        } else {
            setDelay(time, unit);
        }
    }

    @Override
    public void beforeRun() {
        setDelay(this.period, TimeUnit.MILLISECONDS);
    }

    @Override
    public final void execute() {
        if (this.enabled) onRun();
    }

    protected abstract void onRun();

    public int getId() {
        return (int) this.id;
    }

    public void onCancel() {
    }

    public void onResume() {
    }
}
