package com.igexin.base.core.model;

import com.igexin.base.core.scheduler.task.Packet;

/**
 * Base of the push protocol's messages: a plain event of the scheduler's queue (priority 0, taken by the
 * first handler that accepts it) with a type.
 */
public abstract class BaseModel implements Packet {
    public void release() {
    }

    public int getType() {
        return 0;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public long getKey() {
        return 0L;
    }

    @Override
    public boolean isStopped() {
        return false;
    }

    @Override
    public void setQueued(boolean queued) {
    }
}
