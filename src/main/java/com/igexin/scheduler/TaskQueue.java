/*
 * Hands out scheduler tasks in comparator order once their runAt has passed. insert and take share
 * one lock and a condition: insert signals after each change, and take sleeps until the head is
 * due or a change arrives, asking the scheduler for a wake-up alarm for that head meanwhile.
 */
package com.igexin.scheduler;

import java.util.Comparator;
import java.util.Iterator;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The scheduler's time-ordered task queue. {@link #take()} waits until the first task is due and arms the
 * scheduler's wake-up alarm for it meanwhile.
 */
public final class TaskQueue<T extends AlarmTask> {
    public final PriorityBlockingQueue<T> items;
    public final AtomicInteger sequence = new AtomicInteger();
    /**
     * runAt of the last alarm requested; starting at -1 makes the first wait arm one.
     */
    public final AtomicLong lastWake = new AtomicLong(-1L);
    private final AlarmScheduler scheduler;
    private final ReentrantLock lock = new ReentrantLock();
    private final Condition changed = this.lock.newCondition();

    public TaskQueue(Comparator comparator, AlarmScheduler scheduler) {
        this.items = new PriorityBlockingQueue<T>(11, comparator);
        this.scheduler = scheduler;
    }

    public boolean insert(T task) {
        this.lock.lock();
        try {
            // Removing first makes reinserting an already queued task move it to its new runAt
            // instead of holding it twice.
            this.items.remove(task);
            this.items.offer(task);
            // Lets a waiting take() re-read the head, which may now be earlier.
            this.changed.signalAll();
            return true;
        } finally {
            this.lock.unlock();
        }
    }

    public boolean addTask(T task) {
        return insert(task);
    }

    public T take() throws InterruptedException {
        this.lock.lockInterruptibly();
        try {
            while (true) {
                T head = this.items.peek();
                if (head == null) {
                    this.changed.await();
                    continue;
                }
                long delay = head.runAt - System.currentTimeMillis();
                if (delay <= 0L) {
                    this.items.remove(head);
                    return head;
                }
                // Arms only when the head's time differs from the last one armed, so loops over
                // the same head don't re-arm it.
                if (this.lastWake.getAndSet(head.runAt) != head.runAt) this.scheduler.scheduleWakeupAlarm(head.runAt);
                this.changed.await(delay, TimeUnit.MILLISECONDS);
            }
        } finally {
            this.lock.unlock();
        }
    }

    public boolean removeByClass(Class clazz) {
        boolean removed = false;
        for (Iterator<T> it = this.items.iterator(); it.hasNext(); ) {
            // Exact class match: instances of subclasses stay queued.
            if (it.next().getClass() == clazz) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    public boolean push(Class clazz) {
        return removeByClass(clazz);
    }
}
