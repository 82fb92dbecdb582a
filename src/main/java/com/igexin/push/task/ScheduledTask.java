package com.igexin.push.task;

// A scheduler job whose work is in onRun().
public abstract class ScheduledTask extends PushTask {
    @Override
    public void execute() {
        onRun();
    }

    public void onRun() {
    }
}
