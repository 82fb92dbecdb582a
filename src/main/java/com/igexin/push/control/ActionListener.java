package com.igexin.push.control;

import com.igexin.base.core.scheduler.task.Packet;
import com.igexin.base.core.scheduler.task.TaskHandler;

// Receives what the connection stack posts to the scheduler: decoded server messages and the
// connected/disconnected events.
public interface ActionListener extends TaskHandler {
    long KEY = 1L;

    boolean onEvent(Object event);

    @Override
    default long getKey() {
        return KEY;
    }

    @Override
    default boolean handle(Packet packet) {
        return onEvent(packet);
    }
}
