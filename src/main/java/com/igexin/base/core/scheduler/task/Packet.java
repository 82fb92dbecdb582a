package com.igexin.base.core.scheduler.task;

/**
 * An item of the scheduler's event queue, handed to the {@link TaskHandler} of its key.
 */
public interface Packet {
    /** Below zero for a pooled task, zero and above for a plain event. */
    int getPriority();

    /** The key of the handler that takes it; 0 lets the first handler that accepts it take it. */
    long getKey();

    boolean isStopped();

    void setQueued(boolean queued);
}
