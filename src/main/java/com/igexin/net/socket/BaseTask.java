package com.igexin.net.socket;

import com.igexin.scheduler.AlarmTask;
import com.igexin.task.Route;

/**
 * A task of the connection stack (connect, read, write). It runs once on a worker of the scheduler;
 * when its run ends, or fails, {@link #onComplete()} tells its listener how it went.
 */
public abstract class BaseTask extends AlarmTask {
    public volatile boolean running;
    public volatile boolean finished;
    protected volatile TaskState state;
    protected String errorMessage;
    protected Route route;

    public BaseTask(int type, Route route) {
        super(type);
        this.route = route;
    }

    public int getType() {
        return this.priority;
    }

    @Override
    public void beforeRun() {
        this.running = true;
    }

    /** Called once the run is over: the subclasses report the outcome to their listener. */
    public void onComplete() {
        this.running = false;
        this.finished = true;
    }

    @Override
    public void release() {
        onComplete();
    }

    @Override
    public void notifyFailed() {
        if (this.state != TaskState.CANCELLED) {
            this.state = TaskState.FAILED;
            this.errorMessage = String.valueOf(this.error);
        }
    }

    public void shutdown() {
        this.running = false;
        this.state = TaskState.CANCELLED;
    }

    public boolean isCancelled() {
        return this.state == TaskState.CANCELLED;
    }
}
