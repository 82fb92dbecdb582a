package com.igexin.base.core.task;

import com.igexin.net.socket.Packet;
import com.igexin.net.socket.SocketManager;
import com.igexin.push.message.BaseMessage;
import com.igexin.push.protocol.SendListener;
import com.igexin.scheduler.AlarmScheduler;
import com.igexin.scheduler.AlarmTask;
import com.igexin.scheduler.TaskQueue;

/**
 * The push SDK's one scheduler: its tasks, events, alarms and the packets it hands to the socket.
 * {@link #register} (called by the push core with the service's context) starts its dispatcher.
 */
public final class Scheduler extends AlarmScheduler {
    private static final Scheduler INSTANCE = new Scheduler();
    public final TaskQueue<AlarmTask> queue = this.taskQueue;

    private Scheduler() {
    }

    public static Scheduler getInstance() {
        return INSTANCE;
    }

    public boolean schedule(AlarmTask task, boolean now, boolean delay) {
        return execute(task, now, delay);
    }

    public boolean submit(AlarmTask task, boolean now, boolean delay) {
        return execute(task, now, delay);
    }

    public boolean addTask(AlarmTask task, boolean now, boolean delay) {
        return execute(task, now, delay);
    }

    /** Queues the task for the dispatcher; one-shot tasks then run on the worker pool. */
    public boolean schedule(AlarmTask task, boolean delay) {
        return execute(task, false, delay);
    }

    public boolean execute(AlarmTask task, boolean delay) {
        return execute(task, false, delay);
    }

    /** Hands an event (a decoded message, a finished packet) to the handlers. */
    public boolean post(Object event) {
        boolean queued = enqueueEvent(event);
        interruptDispatcher();
        return queued;
    }

    public boolean addTask(Object event) {
        return enqueueEvent(event);
    }

    public void runTasks() {
        interruptDispatcher();
    }

    public void wakeUp() {
        interruptDispatcher();
    }

    public void scheduleAlarm(long time) {
        scheduleFallbackAlarm(time);
    }

    public void cancelAlarm() {
        cancelCheckAlarm();
    }

    public Packet send(String address, Object channel, BaseMessage message) {
        return sendWithCallback(address, channel, message, 0, null);
    }

    /** Queues the message for the socket writer; with a listener it times out after the given seconds. */
    public Packet sendWithCallback(String address, Object channel, BaseMessage message, int timeoutSeconds, SendListener listener) {
        if (address == null || message == null) return null;
        Packet packet = new Packet();
        packet.data = message;
        packet.payload = message;
        packet.timeoutSeconds = timeoutSeconds;
        packet.timeoutPolicy = listener;
        SocketManager.getInstance().enqueue(packet);
        return packet;
    }
}
