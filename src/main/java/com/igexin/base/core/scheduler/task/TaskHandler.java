package com.igexin.base.core.scheduler.task;

/**
 * Takes the events of the scheduler's event queue that carry its key.
 */
public interface TaskHandler {
    long getKey();

    /** @return true when the packet was taken */
    boolean handle(Packet packet);
}
