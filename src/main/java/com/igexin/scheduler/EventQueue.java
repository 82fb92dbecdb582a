package com.igexin.scheduler;

import com.igexin.base.core.scheduler.task.Packet;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The events the dispatcher hands to the scheduler's handlers.
 */
final class EventQueue {
    private final ConcurrentLinkedQueue<Packet> packets = new ConcurrentLinkedQueue<Packet>();

    void add(Packet packet) {
        this.packets.offer(packet);
    }

    Packet poll() {
        return this.packets.poll();
    }

    boolean isEmpty() {
        return this.packets.isEmpty();
    }

    void clear() {
        this.packets.clear();
    }

    /** Drops the waiting packets that were stopped meanwhile. */
    void clearPending() {
        for (Iterator<Packet> it = this.packets.iterator(); it.hasNext(); ) {
            if (it.next().isStopped()) it.remove();
        }
    }
}
