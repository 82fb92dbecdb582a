package com.vivo.push;

import android.content.Context;

/** Runs the handling of one command; the dispatcher sets the context before it runs. */
public abstract class MessageTask implements Runnable {
    public Context context;
    private final BaseMessage message;

    protected MessageTask(BaseMessage message) {
        this.message = message;
    }

    protected abstract void process(BaseMessage message);

    @Override
    public final void run() {
        process(message);
    }
}
