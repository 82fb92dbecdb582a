/*
 * Runs timed AlarmTasks and delivers result packets to registered handlers. register() starts a
 * DispatchThread that takes tasks from taskQueue in the order set by compareTasks(). It runs each
 * task on its own thread or hands async tasks to a lazily built WorkerPool. After each inline run,
 * or when woken by an interrupt, it drains eventQueue and passes each packet to the TaskHandler in
 * handlerMap whose key matches, under lock. AlarmManager broadcasts and screen broadcasts come
 * back through onReceive(), which updates screenOn, re-arms the wake alarm or interrupts the
 * dispatcher. register() must run first, because it creates alarmManager and both PendingIntents.
 */
package com.igexin.scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.net.socket.SocketManager;
import com.igexin.base.core.scheduler.task.Packet;
import com.igexin.base.core.scheduler.task.TaskCallback;
import com.igexin.base.core.scheduler.task.TaskExecutor;
import com.igexin.base.core.scheduler.task.TaskHandler;
import com.igexin.push.message.FeedbackPayload;
import com.igexin.push.protocol.message.StatusMessage;
import com.igexin.push.message.AckMessage;
import com.igexin.push.message.DataMessage;
import com.igexin.push.message.ReplyMessage;
import com.igexin.push.env.DeviceInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Acts as the broadcast receiver for its own alarm and screen actions, and as the Comparator that
 * orders AlarmTasks in taskQueue.
 */
public class AlarmScheduler extends BroadcastReceiver implements Comparator {
    protected static final String DEFAULT_VALUE = "";
    protected static final String DEFAULT_PREFIX = "";
    protected static final String DEFAULT_SUFFIX = "";
    public static final String DEFAULT_NAME = "";
    public static final String TAG = "";
    /**
     * 2000 ms, added to the current time when an alarm method is given a negative time.
     */
    public static final long TIMEOUT = TimeUnit.SECONDS.toMillis(2);
    /**
     * Dispatcher states: RETRY prepares a fetched task, IDLE runs it inline, READY fetches the
     * next task, DONE drains pending events.
     */
    static final byte STATE_RETRY = -1;
    static final byte STATE_IDLE = 0;
    static final byte STATE_READY = 1;
    static final byte STATE_DONE = 2;
    static final byte STATE_MIN = Byte.MIN_VALUE;
    static final byte STATE_FLAG = 0x07;
    /**
     * Guards handlerMap for addHandler() and drainQueue(), and so keeps registration apart from
     * delivery.
     */
    final ReentrantLock lock = new ReentrantLock();
    /**
     * Maps handler.getKey() to its handler; each key holds at most one handler, because
     * addHandler() rejects duplicates.
     */
    final HashMap<Long, TaskHandler> handlerMap = new HashMap<Long, TaskHandler>(7);
    /**
     * Holds packets that wait for delivery; enqueueEvent() and the dispatcher's failure path add
     * to it, and drainQueue() empties it.
     */
    final EventQueue eventQueue = new EventQueue();
    public final DispatchThread dispatcher = new DispatchThread();
    /**
     * Pending tasks. submit() adds to it, and both the dispatcher and the workers re-add repeating
     * tasks to it.
     */
    public final TaskQueue<AlarmTask> taskQueue = new TaskQueue<AlarmTask>(this, this);
    public Intent wakeIntent;
    volatile long lastTick;
    public AlarmManager alarmManager;
    public Intent checkIntent = null;
    public PendingIntent checkPendingIntent = null;
    public PendingIntent wakePendingIntent;
    public PowerManager powerManager;
    /**
     * Written by onReceive() on the main thread and read by scheduleWakeupAlarm(); it is volatile
     * so each thread sees the latest screen state.
     */
    public volatile boolean screenOn;
    public String action = null;
    public boolean registered = false;

    /**
     * Publishes this instance through the static AlarmTask.scheduler field, so each new instance
     * replaces the one set before it.
     */
    protected AlarmScheduler() {
        AlarmTask.scheduler = this;
    }

    /**
     * Sorts by earlier runAt, then higher order, then lower id, then hashCode. Example: two tasks
     * both have runAt 5000, one with order 3 and one with order 0; the order-3 task sorts first
     * (-1). With equal order, id 7 sorts before id 9.
     */
    private static int compareTasks(final AlarmTask lhs, final AlarmTask rhs) {
        // first tier: runTime
        if (lhs.runAt < rhs.runAt) return -1;
        else if (lhs.runAt > rhs.runAt) return 1;
        // second tier: order
        else if (lhs.order > rhs.order) return -1;
        else if (lhs.order < rhs.order) return 1;
        // third tier: id
        else if (lhs.id < rhs.id) return -1;
        else if (lhs.id > rhs.id) return 1;
        // fourth tier: hashcode
        else return Integer.compare(lhs.hashCode(), rhs.hashCode());
    }

    /**
     * Errors are swallowed, so a call made when no alarm was set up, or before register(), does
     * nothing.
     */
    private void cancelWakeupAlarm() {
        try {
            final PendingIntent pendingIntent = this.wakePendingIntent;
            if (pendingIntent != null) this.alarmManager.cancel(pendingIntent);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Stores the delay in milliseconds, for example 3 SECONDS becomes 3000.
     */
    private void setDelay(final int time, final TimeUnit unit) {
        this.dispatcher.startTick = TimeUnit.MILLISECONDS.convert(time, unit);
    }

    /** Starts the dispatcher and, where alarms are used, registers the receiver; the push core calls it once. */
    public final void register(final Context context) {
        // The registered flag makes repeated calls do nothing; it is set only after the dispatcher
        // has started.
        if (!this.registered) {
            // On devices whose brand is listed, no alarm or screen receivers are registered, so
            // alarmManager and both PendingIntents stay null and the alarm methods become no-ops.
            if (!DeviceInfo.isBrandInList()) {
                this.powerManager = (PowerManager) context.getSystemService(StringDecoder._se_v1("").intern());
                this.screenOn = true;
                this.alarmManager = (AlarmManager) context.getSystemService(StringDecoder._se_v1("").intern());
                final String wakeAction = StringDecoder._se_v1("").intern();
                // Two filters carry the package name as a suffix, so they match only broadcasts
                // built for this app.
                registerLocal(context, new IntentFilter(new StringBuilder(wakeAction).append(context.getPackageName()).toString()));
                registerLocal(context, new IntentFilter(new StringBuilder(StringDecoder._se_v1("").intern()).append(context.getPackageName()).toString()));
                registerLocal(context, new IntentFilter(StringDecoder._se_v1("").intern()));
                registerLocal(context, new IntentFilter(StringDecoder._se_v1("").intern()));
                this.action = new StringBuilder(StringDecoder._se_v1("").intern()).append(context.getPackageName()).toString();
                registerLocal(context, new IntentFilter(this.action));
                // setPackage makes the broadcast explicit to this app, which later Android
                // versions require for delivery to this receiver.
                this.wakeIntent = new Intent(new StringBuilder(wakeAction).append(context.getPackageName()).toString()).setPackage(context.getPackageName());
                // The wake alarm uses hashCode() as its request code and the check alarm uses
                // hashCode()+2, so the two PendingIntents stay distinct; FLAG_UPDATE_CURRENT
                // reuses an existing one.
                this.wakePendingIntent = PendingIntent.getBroadcast(context, this.hashCode(), this.wakeIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                this.hashCode();
                this.checkIntent = new Intent(this.action).setPackage(context.getPackageName());
                this.checkPendingIntent = PendingIntent.getBroadcast(context, this.hashCode() + 2, this.checkIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                this.hashCode();
            }

            // The dispatcher starts on every device, including listed brands that have no alarms;
            // tasks then run only when the queue releases them.
            this.dispatcher.start();
            try {
                Thread.yield();
            } catch (final Throwable ignored) {
            }

            this.registered = true;
        }
    }

    private void registerLocal(final Context context, final IntentFilter filter) {
        // On API 33 and later the receiver is registered as not exported, so only this app's own
        // broadcasts reach it.
        if (Build.VERSION.SDK_INT >= 33) context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        else context.registerReceiver(this, filter);
    }

    /**
     * Chooses the path by priority. A negative priority other than MIN_VALUE marks an AlarmTask:
     * it is skipped if cancelled and released once handled. Priorities from 0 up to MAX_VALUE-1 go
     * straight to the handler. MIN_VALUE and MAX_VALUE are never delivered and give false.
     */
    private static boolean dispatchTo(final Packet packet, final TaskHandler handler) {
        final int priority = packet.getPriority();
        if ((priority > Integer.MIN_VALUE) && (priority < 0)) {
            final AlarmTask task = (AlarmTask) packet;
            final boolean dispatched = !task.cancelled && handler.handle(packet);
            if (dispatched) task.release();
            return dispatched;
        } else if ((priority >= 0) && (priority < Integer.MAX_VALUE)) {
            return handler.handle(packet);
        }
        return false;
    }

    private boolean enqueueTask(final AlarmTask task) {
        final TaskQueue<AlarmTask> queue = this.taskQueue;
        // Gives false, without inserting, when there is no queue.
        return (queue != null) && queue.insert(task);
    }

    /**
     * Fills in the slot, type, payload, callback, delay and executor channel, then submits. The
     * submit flag becomes submit()'s idle argument, which affects the task's order.
     */
    private boolean schedule(final AlarmTask task, final boolean submit, final int step, final long time, final byte state, final Object payload, final TaskCallback callback, final int channelId, final TaskExecutor executor) {
        Objects.requireNonNull(task);
        task.slot = step;
        task.setType(state);
        task.payload = payload;
        task.callback = callback;
        task.setDelay(time, TimeUnit.MILLISECONDS);
        task.setExecutor(channelId, executor);
        return this.submit(task, submit);
    }

    private boolean removeByClass(final Class clazz) {
        final TaskQueue<AlarmTask> queue = this.taskQueue;
        return (queue != null) && queue.removeByClass(clazz);
    }

    /**
     * Arms the RTC_WAKEUP alarm (type 0) only while the screen is on. Example: time -1 with the
     * clock at 10000 ms gives trigger 12000.
     */
    public final void scheduleWakeupAlarm(final long time) {
        if (this.screenOn) {
            final String log = StringDecoder._se_v1("").intern();
            LogHelper.log(new StringBuilder(log).append(new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault()).format(new Date(time))).toString());
            final long trigger = (time < 0L) ? (System.currentTimeMillis() + AlarmScheduler.TIMEOUT) : time;
            try {
                final PendingIntent intent = this.wakePendingIntent;
                // The intent is null on listed-brand devices or before register(), so nothing is
                // scheduled.
                if (intent == null) return;
                if (Build.VERSION.SDK_INT < 19) this.alarmManager.set(0, trigger, intent);
                else {
                    try {
                        // setExact keeps the trigger time exact on API 19 and later; if it throws,
                        // the inexact set() is used instead.
                        this.alarmManager.setExact(0, trigger, intent);
                    } catch (final Throwable ignored) {
                        this.alarmManager.set(0, trigger, intent);
                    }
                }
            } catch (final Throwable e) {
                LogHelper.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(e.toString()).toString());
            }
        }
    }

    /**
     * Uses tryLock, so it gives false at once, rather than waiting, while drainQueue() or another
     * registration holds the lock.
     */
    public final boolean addHandler(final TaskHandler handler) {
        final ReentrantLock lock = this.lock;
        if (!lock.tryLock()) return false;
        else {
            try {
                // The first handler registered for a key is kept, and later ones with the same key
                // are rejected.
                if (this.handlerMap.containsKey(handler.getKey())) return false;
                else {
                    this.handlerMap.put(handler.getKey(), handler);
                    return true;
                }
            } catch (final Throwable throwable) {
                LogHelper.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(throwable.toString()).toString());
                return false;
            } finally {
                lock.unlock();
            }
        }
    }

    public final boolean submit(final AlarmTask task, final boolean idle) {
        Objects.requireNonNull(task);
        // Done or paused tasks are never queued.
        if (task.done || task.paused) return false;
        else {
            final String className = task.getClass().getName();
            final TaskQueue<AlarmTask> queue = this.taskQueue;
            final boolean message = task instanceof com.igexin.net.socket.Packet && (((com.igexin.net.socket.Packet) task).data instanceof DataMessage);
            // Sets the tie-break used when runAt is equal. A DataMessage packet gets MAX_VALUE
            // when idle, so it sorts ahead of every other task due at the same time, and 0
            // otherwise. Other idle tasks take the next sequence number, so one submitted later
            // sorts ahead. Example: sequence 4 gives 5, and that task precedes an order-4 task at
            // the same runAt.
            task.order = message ? (idle ? Integer.MAX_VALUE : 0) : (idle ? queue.sequence.incrementAndGet() : 0);
            final boolean scheduled = queue.addTask(task);
            return scheduled;
        }
    }

    /**
     * An aborted task gives false. With currentResult true and delay false, the task runs at once
     * on the calling thread. Otherwise it is queued, as idle only when both flags are true.
     */
    public final boolean execute(final AlarmTask task, final boolean currentResult, final boolean delay) {
        Objects.requireNonNull(task);
        if (task.aborted) return false;
        else if (currentResult && !delay) {
            task.reset();
            try {
                task.beforeRun();
                task.process();
            } catch (final Exception e) {
                task.cancelled = true;
                task.error = e;
                task.markFailed();
                task.notifyFailed();
                this.enqueueEvent(task);
                this.interruptDispatcher();
                return false;
            } finally {
                // A cancelled task is not released here; drainQueue() releases it, because
                // dispatchTo() refuses cancelled tasks.
                if (!task.cancelled) task.release();
            }
            return true;
        }
        return this.submit(task, delay && currentResult);
    }

    /**
     * Unlike the wake alarm, this one does not depend on screenOn. It fires checkPendingIntent,
     * whose broadcast onReceive() turns into a socket wakeup request.
     */
    public final void scheduleFallbackAlarm(final long time) {
        if (!DeviceInfo.isBrandInList()) {
            final String log = StringDecoder._se_v1("").intern();
            LogHelper.log(new StringBuilder(log).append(new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault()).format(new Date(time))).toString());
            // A negative time means two seconds from now, the same rule as in
            // scheduleWakeupAlarm().
            final long trigger = (time < 0L) ? (System.currentTimeMillis() + AlarmScheduler.TIMEOUT) : time;
            try {
                if (Build.VERSION.SDK_INT < 19) this.alarmManager.set(0, trigger, this.checkPendingIntent);
                else {
                    try {
                        this.alarmManager.setExact(0, trigger, this.checkPendingIntent);
                    } catch (final Exception ignored) {
                        this.alarmManager.set(0, trigger, this.checkPendingIntent);
                    }
                }
            } catch (final Throwable ignored) {
            }
        }
    }

    /**
     * Null gives false. A packet whose isStopped() is true gives false. An object that is not a
     * Packet throws ClassCastException.
     */
    public final boolean enqueueEvent(final Object task) {
        if (task != null) {
            final String className1 = task.getClass().getName();
            final int hashCode1 = task.hashCode();
            try {
                if (task instanceof ReplyMessage) {
                    final String className2 = task.getClass().getName();
                    final int hashCode2 = task.hashCode();
                }
            } catch (final Exception ignored) {
            }

            final String className = task.getClass().getName();
            final int hashCode = task.hashCode();
            LogHelper.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(task.getClass().getName()).append(StringDecoder._se_v1("").intern()).append(task.hashCode()).toString());
            if (task instanceof Packet) {
                final Packet packet = (Packet) task;
                if (packet.isStopped()) return false;
                else {
                    // Marks the packet as waiting; drainQueue() sets the flag back to true when it
                    // polls the packet.
                    packet.setQueued(false);
                    // A FeedbackPayload or StatusMessage first discards every event still waiting,
                    // so it is delivered ahead of anything queued before it.
                    if ((task instanceof FeedbackPayload) || (task instanceof StatusMessage)) {
                        this.eventQueue.clear();
                        LogHelper.logFormat(StringDecoder._se_v1("").intern(), new Object[0]);
                    }
                    this.eventQueue.add(packet);
                    return true;
                }
            } else throw new ClassCastException(StringDecoder._se_v1("").intern());
        } else return false;
    }

    private boolean clearQueue() {
        final TaskQueue queue = this.taskQueue;
        if (queue != null) {
            // Drops every queued task without releasing it; the return value only says whether a
            // queue existed.
            queue.items.clear();
            return true;
        }
        return false;
    }

    @Override
    public int compare(final Object lhs, final Object rhs) {
        // Any object that is not an AlarmTask causes a ClassCastException here.
        return compareTasks((AlarmTask) lhs, (AlarmTask) rhs);
    }

    public final void cancelCheckAlarm() {
        try {
            final PendingIntent pendingIntent = this.checkPendingIntent;
            if (pendingIntent != null) this.alarmManager.cancel(pendingIntent);
        } catch (Throwable ignored) {
        }
    }

    protected final void interruptDispatcher() {
        final DispatchThread dispatcher = this.dispatcher;
        // In run(), a take() that throws leaves task null, and the READY branch then drains
        // eventQueue; this is how events get delivered while the dispatcher waits.
        if ((dispatcher != null) && !dispatcher.isInterrupted()) this.dispatcher.interrupt();
    }

    /**
     * Takes packets one at a time until eventQueue is empty, holding lock only while delivering
     * each packet, so enqueueEvent() can add more between packets.
     */
    final void drainQueue() {
        while (!this.eventQueue.isEmpty()) {
            final Packet packet = this.eventQueue.poll();
            if (packet == null) return;
            packet.setQueued(true);
            final ReentrantLock lock = this.lock;
            lock.lock();
            boolean dispatched = false;
            try {
                if (!this.handlerMap.isEmpty()) {
                    final long key = packet.getKey();
                    // Key 0 means broadcast: handlers are tried in HashMap order until one
                    // accepts. Otherwise only the handler with that key can receive the packet.
                    if (key == 0L) {
                        for (final TaskHandler handler : this.handlerMap.values()) {
                            dispatched = dispatchTo(packet, handler);
                            if (dispatched) break;
                        }
                    } else {
                        final TaskHandler handler = this.handlerMap.get(key);
                        dispatched = (handler != null) && dispatchTo(packet, handler);
                    }
                }
            } catch (final Throwable throwable) {
                LogHelper.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(throwable.toString()).toString());
            } finally {
                // An AlarmTask packet that no handler accepted is still released here, so each one
                // is released exactly once on this path.
                if (!dispatched) {
                    final int priority = packet.getPriority();
                    if ((priority > Integer.MIN_VALUE) && (priority < 0)) ((AlarmTask) packet).release();
                }
                lock.unlock();
            }
            // After an AckMessage is delivered, pending entries in eventQueue are cleared.
            if (packet instanceof AckMessage) {
                this.eventQueue.clearPending();
                LogHelper.logFormat(StringDecoder._se_v1("").intern(), new Object[0]);
            }
        }
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // Screen-on sets screenOn and re-arms the wake alarm for the last wake time the queue
        // recorded, if that time is positive, because the alarm is skipped while the screen is
        // off.
        final String action = intent.getAction();
        if (StringDecoder._se_v1("").intern().equals(action)) {
            this.screenOn = true;
            LogHelper.logFormat(StringDecoder._se_v1("").intern(), new Object[0]);
            if (this.taskQueue.lastWake.get() > 0L) this.scheduleWakeupAlarm(this.taskQueue.lastWake.get());
        } else {
            final String action1 = intent.getAction();
            if (StringDecoder._se_v1("").intern().equals(action1)) {
                this.screenOn = false;
                LogHelper.logFormat(StringDecoder._se_v1("").intern(), new Object[0]);
            } else if (intent.getAction().startsWith(StringDecoder._se_v1("").intern()) || intent.getAction().startsWith(StringDecoder._se_v1("").intern())) {
                final Calendar calendar = Calendar.getInstance();
                calendar.getTime().toLocaleString();
                LogHelper.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(this.screenOn).toString());
                this.interruptDispatcher();
            } else if (this.action.equals(intent.getAction())) {
                final Calendar calendar = Calendar.getInstance();
                Log.i(AlarmScheduler.TAG, new StringBuilder(StringDecoder._se_v1("").intern()).append(calendar.getTime().toLocaleString()).toString());
                LogHelper.logFormat(StringDecoder._se_v1("").intern(), new Object[0]);
                try {
                    LogHelper.log(StringDecoder._se_v1("").intern());
                    SocketManager.getInstance().requestWakeup();
                } catch (Exception ignored) {}
            }
        }
    }

    /**
     * A single thread that runs a state machine over the states defined above and loops until
     * running is false.
     */
    public final class DispatchThread extends Thread {
        /**
         * Set by setDelay() in milliseconds.
         */
        long startTick;
        long endTick;
        WorkerPool currentWorker;
        volatile boolean running = true;

        public DispatchThread() {
            this.setName(StringDecoder._se_v1("").intern());
        }

        private static void idle() {
        }

        @Override
        public final void run() {
            // Runs at foreground priority, so the tasks it runs inline are not starved by
            // background threads.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
            final TaskQueue<AlarmTask> queue = taskQueue;
            AlarmTask task = null;
            // Starts in READY, so the first pass takes a task from the queue.
            byte state = STATE_READY;
        loop:
            while (running) {
                switch (state) {
                    // Reached only with a task just taken. A task whose isAsync() is true leaves
                    // this thread and goes to the pool. A repeating task with runAt 0 is dropped.
                    // Any other task falls through to IDLE and runs inline.
                    case STATE_RETRY:
                        try {
                            task.reset();
                            task.getClass().getName();
                            task.hashCode();
                            final boolean share = task.repeating && (task.runAt != 0L);
                            if (task.isAsync()) {
                                if (this.currentWorker == null) this.currentWorker = new WorkerPool();
                                task.getClass().getName();
                                final WorkerPool pool = this.currentWorker;
                                if (task == null) throw new NullPointerException();
                                // A task with a channel goes to the worker already serving that
                                // channel, so tasks on one channel run in order on one thread.
                                if (task.channelId != 0) {
                                    final ReentrantLock lock = pool.lock;
                                    lock.lock();
                                    try {
                                        final WorkerPool.Worker worker = pool.workers.get(task.channelId);
                                        if (worker != null) {
                                            worker.queue.offer(task);
                                            task = null;
                                            state = STATE_READY;
                                            continue loop;
                                        }
                                    } finally {
                                        lock.unlock();
                                    }
                                }
                                // maxThreads is 0, so with activeCount at zero or more this branch
                                // starts nothing. The task then goes either to a worker waiting on
                                // the hand-off queue or to a new thread from startOrQueue().
                                if (pool.activeCount < pool.maxThreads && pool.tryStartWorker(task)) {
                                    task = null;
                                    state = STATE_READY;
                                    continue loop;
                                } else if (pool.queue.offer(task)) {
                                    if (pool.activeCount == 0) pool.startWorker();
                                    task = null;
                                    state = STATE_READY;
                                    continue loop;
                                } else {
                                    pool.startOrQueue(task);
                                    task = null;
                                    state = STATE_READY;
                                    continue loop;
                                }
                            }
                            // A repeating task with no run time is logged and not run; it is also
                            // not re-added, so it drops out of the queue.
                            if (task.repeating && (task.runAt == 0L)) {
                                LogHelper.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(task).append(StringDecoder._se_v1("").intern()).toString());
                                state = STATE_READY;
                                continue loop;
                            }
                        } catch (final Exception e) {
                            LogHelper.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(e.toString()).toString());
                            state = STATE_READY;
                            continue loop;
                        }
                        // falls through: runs the task on this thread
                    case STATE_IDLE:
                        // Runs the task on the dispatcher thread. On failure it pushes the task
                        // straight into eventQueue, which bypasses enqueueEvent()'s stop and clear
                        // checks.
                        try {
                            task.beforeRun();
                            task.process();
                        } catch (final Exception e) {
                            LogHelper.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(e.toString()).toString());
                            task.cancelled = true;
                            task.error = e;
                            task.notifyFailed();
                            task.markFailed();
                            eventQueue.add(task);
                        } finally {
                            // Events are drained after every inline run, so results reach handlers
                            // before the next task is taken.
                            drainQueue();
                            if (!task.cancelled) task.release();
                            if (!task.paused && !task.done) {
                                // Resetting order to 0 makes the re-added task sort behind
                                // same-time tasks that have a higher order; runAt then decides
                                // when it runs next.
                                task.order = 0;
                                queue.addTask(task);
                            }
                        }
                        task = null;
                        state = STATE_READY;
                        // falls through: fetches the next task
                    case STATE_READY:
                        try {
                            // Any exception from take() is ignored; task then stays null and this
                            // branch drains events instead.
                            task = queue.take();
                            task.getClass().getSimpleName();
                        } catch (final Exception ignored) {
                        }
                        if (task != null) {
                            // Paused or aborted tasks are discarded and not re-added, and the loop
                            // takes again.
                            if (!task.paused && !task.aborted) state = STATE_RETRY;
                            else task = null;
                        } else {
                            drainQueue();
                        }
                        break;
                    case STATE_DONE:
                        drainQueue();
                        state = STATE_READY;
                        break;
                }
            }
            // After running is cleared, the tasks still pending are dropped.
            queue.items.clear();
        }
    }

    /**
     * Created on first use by the dispatcher. lock guards workers and activeCount. Tasks reach
     * threads in three ways: a channel worker's own queue, a hand-off through the SynchronousQueue
     * to a waiting worker, or a new thread.
     */
    final class WorkerPool {
        final ReentrantLock lock = new ReentrantLock();
        /**
         * offer() on a SynchronousQueue succeeds only when a worker is already blocked in
         * pollTask(); otherwise the caller spawns a thread instead.
         */
        final BlockingQueue<AlarmTask> queue = new SynchronousQueue<AlarmTask>();
        final HashMap<Integer, Worker> workers = new HashMap<Integer, Worker>();
        /**
         * How long an idle worker waits, 60 seconds, before it gives up and exits.
         */
        volatile long keepAliveNanos = TimeUnit.SECONDS.toNanos(60L);
        /**
         * At 0, every running worker counts as over the limit, so pollTask() waits for at most
         * keepAliveNanos rather than blocking for good.
         */
        volatile int maxThreads = 0;
        volatile int activeCount;
        ThreadFactory threadFactory = new WorkerThreadFactory();
        /**
         * The cap on the live workers that startOrQueue() may create.
         */
        volatile int maxQueued = Integer.MAX_VALUE;

        public WorkerPool() {
        }

        /**
         * Uses the same routing as the dispatcher's RETRY branch: the channel worker first, then a
         * new thread below maxThreads, then the hand-off queue, then startOrQueue().
         */
        private void dispatch(final AlarmTask task) {
            Objects.requireNonNull(task);
            if (task.channelId != 0) {
                final ReentrantLock lock = this.lock;
                lock.lock();
                try {
                    final Worker worker = this.workers.get(task.channelId);
                    if (worker != null) {
                        worker.queue.offer(task);
                        return;
                    }
                } finally {
                    lock.unlock();
                }
            }
            if ((this.activeCount < this.maxThreads) && this.tryStartWorker(task)) return;
            if (this.queue.offer(task)) {
                if (this.activeCount == 0) this.startWorker();
            } else this.startOrQueue(task);
        }

        private void offerTask(final AlarmTask task) {
            if ((this.activeCount < this.maxThreads) && this.tryStartWorker(task)) return;
            if (this.queue.offer(task)) {// Hands the task to a worker thread.
                if (this.activeCount == 0) this.startWorker();
            } else this.startOrQueue(task);// No waiting worker. Spawns a new worker thread.
        }

        /**
         * Called with lock held. A worker started with a channel task becomes that channel's
         * worker, and activeCount grows only when the factory returns a thread.
         */
        private Thread newWorker(final AlarmTask task) {
            final Worker worker = new Worker(task);
            if ((task != null) && (task.channelId != 0)) this.workers.put(Integer.valueOf(task.channelId), worker);
            final Thread thread = this.threadFactory.newThread(worker);
            if (thread != null) this.activeCount++;
            return thread;
        }

        final void startWorker() {
            Thread thread = null;
            final ReentrantLock lock = this.lock;
            lock.lock();
            try {
                // Allows at least one worker even with maxThreads at 0, and creates one only if
                // the hand-off queue reports work.
                if ((this.activeCount < Math.max(this.maxThreads, 1)) && !this.queue.isEmpty()) thread = this.newWorker(null);
            } finally {
                lock.unlock();
            }
            // The thread is started after the lock is released, so its first steps cannot block on
            // this pool's lock while it is held here.
            if (thread != null) thread.start();
        }

        final boolean tryStartWorker(final AlarmTask task) {
            Thread thread;
            final ReentrantLock lock = this.lock;
            lock.lock();
            try {
                thread = (this.activeCount < this.maxThreads) ? this.newWorker(task) : null;
            } finally {
                lock.unlock();
            }
            if (thread == null) return false;
            else {
                thread.start();
                return true;
            }
        }

        /**
         * Called when a worker runs out of work, and gives true if it should keep running. If it
         * was the last worker and the hand-off queue still holds work, a replacement starts. If
         * its own channel queue refilled meanwhile, the count is restored and it keeps running.
         * Otherwise it is unregistered from its channel.
         */
        final boolean onWorkerExit(final Worker worker) {
            final ReentrantLock lock = this.lock;
            lock.lock();
            try {
                if ((--this.activeCount == 0) && !this.queue.isEmpty()) {
                    final Thread thread = this.newWorker(null);
                    if (thread != null) thread.start();
                } else if (!worker.queue.isEmpty()) {
                    this.activeCount++;// the worker keeps running for its own queue
                    return true;
                }
                this.workers.remove(Integer.valueOf(worker.workerId));
            } finally {
                lock.unlock();
            }
            return false;
        }

        /**
         * Gives a task, or null once a timed wait expires with nothing queued. Example: with
         * maxThreads 0 and one active worker, 1 > 0, so the worker waits at most 60 seconds.
         */
        final AlarmTask pollTask() {
            AlarmTask task = null;
            while (true) {
                try {
                    task = (this.activeCount > this.maxThreads) ? this.queue.poll(this.keepAliveNanos, TimeUnit.NANOSECONDS) : this.queue.take();
                } catch (final InterruptedException ignored) {
                    // Interrupts do not end the wait; the loop simply polls again.
                    continue; // retry
                }
                if (task != null) return task;// Obtained a task before timing out.
                else if (!this.queue.isEmpty()) continue;
                else return null;
            }
        }

        final boolean startOrQueue(final AlarmTask task) {
            Thread thread;
            final ReentrantLock lock = this.lock;
            lock.lock();
            try {
                // Creates a new worker for the task unless activeCount has reached maxQueued.
                thread = (this.activeCount < this.maxQueued) ? this.newWorker(task) : null;
            } finally {
                lock.unlock();
            }
            if (thread == null) return false;
            else {
                thread.start();
                return true;
            }
        }

        final class WorkerThreadFactory implements ThreadFactory {
            final AtomicInteger threadCount = new AtomicInteger(0);

            public WorkerThreadFactory() {
            }

            @Override
            public final Thread newThread(final Runnable runnable) {
                // Names each worker thread with a shared prefix and a counter that starts at 1.
                return new Thread(runnable, new StringBuilder(StringDecoder._se_v1("").intern()).append(this.threadCount.incrementAndGet()).toString());
            }
        }

        /**
         * One pool thread. It runs its first task, then its channel queue, then the shared
         * hand-off queue. workerId is the channel it serves, and 0 means none.
         */
        final class Worker implements Runnable {
            volatile int workerId;
            AlarmTask firstTask;
            /**
             * Unbounded, so offer() from the dispatcher always succeeds for a registered channel
             * worker.
             */
            final BlockingQueue<AlarmTask> queue;
            volatile boolean stopped;
            AlarmTask currentTask;

            public Worker(final AlarmTask firstTask) {
                this.firstTask = firstTask;
                this.queue = new LinkedBlockingQueue<AlarmTask>();
            }

            /**
             * Drops tasks still waiting for this channel; called when the worker is about to exit.
             */
            private void clearLocal() {
                this.queue.clear();
                currentTask = null;
            }

            /**
             * Runs one task once. Failures are reported through enqueueEvent() and wake the
             * dispatcher, and repeating tasks with a run time go back to taskQueue.
             */
            private void runTask(final AlarmTask firstTask) {
                if (this.workerId == 0) this.workerId = firstTask.channelId;
                AlarmTask task = firstTask;
                boolean loop = true;
                while (loop) {
                    try {
                        task.beforeRun();
                        task.process();
                    } catch (final Exception e) {
                        LogHelper.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(e.toString()).toString());
                        task.cancelled = true;
                        task.error = e;
                        task.notifyFailed();
                        task.markFailed();
                        enqueueEvent(task);
                        interruptDispatcher();
                    } finally {
                        if (!task.cancelled) task.release();
                        // a repeating task that still has a run time is queued again for it
                        if (!task.paused && task.repeating && (task.runAt != 0L)) taskQueue.addTask(task);
                    }
                    task = null;
                    loop = false;
                }
            }

            /**
             * Only a channel worker reads its own queue; with workerId 0 it returns null at once.
             */
            private AlarmTask takeTask() {
                final ReentrantLock lock = WorkerPool.this.lock;
                AlarmTask task = null;
                while (this.workerId != 0) {
                    try {
                        final BlockingQueue<AlarmTask> queue = this.queue;
                        task = queue.poll(WorkerPool.this.keepAliveNanos, TimeUnit.NANOSECONDS);
                    } catch (final InterruptedException ignored) {
                        continue;
                    }
                    if (task != null) {
                        return task;// Obtained a task before timing out.
                    } else {
                        // The emptiness check is repeated under the pool lock, the same lock the
                        // dispatcher holds while offering to this queue. So no task can arrive
                        // between the check and the unregistration and be lost.
                        if (this.queue.isEmpty()) {
                            lock.lock();
                            try {
                                if (this.queue.isEmpty()) {
                                    workers.remove(Integer.valueOf(this.workerId));
                                    this.workerId = 0;
                                    return null;
                                }
                            } finally {
                                lock.unlock();
                            }
                        }
                    }
                }
                return null;
            }

            @Override
            public final void run() {
                boolean keepRunning = true;
                while (keepRunning) {
                    try {
                        // firstTask is cleared after use so that a later pass of the outer loop
                        // does not run it again.
                        AlarmTask task = this.firstTask;
                        this.firstTask = null;
                        while (true) {
                            if (task == null) {
                                task = this.takeTask();
                                if (task == null) {
                                    task = WorkerPool.this.pollTask();
                                    // With no channel task and no hand-off, the inner loop ends
                                    // and onWorkerExit() decides whether the thread stays.
                                    if (task == null) break;
                                }
                            }
                            this.currentTask = null;
                            // A worker started without a channel adopts the channel of the first
                            // task it runs.
                            if (this.workerId == 0) this.workerId = task.channelId;
                            AlarmTask current = task;
                            boolean loop = true;
                            while (loop) {
                                try {
                                    current.beforeRun();
                                    current.process();
                                } catch (final Exception e) {
                                    LogHelper.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(e.toString()).toString());
                                    current.cancelled = true;
                                    current.error = e;
                                    current.notifyFailed();
                                    current.markFailed();
                                    enqueueEvent(current);
                                    interruptDispatcher();
                                } finally {
                                    if (!current.cancelled) current.release();
                                    // a repeating task that still has a run time is queued again for it
                                    if (!current.paused && current.repeating && (current.runAt != 0L)) taskQueue.addTask(current);
                                }
                                current = null;
                                loop = false;
                            }
                            this.currentTask = task;
                            task = null;
                        }
                    } catch (final Exception e) {
                        LogHelper.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(e.toString()).toString());
                    } catch (final Throwable throwable) {
                        // Errors still decrement activeCount and unregister the worker before they
                        // are rethrown, so the pool's count stays accurate when the thread dies.
                        if (!WorkerPool.this.onWorkerExit(this)) this.clearLocal();
                        throw throwable;
                    }
                    // A true result means the channel queue refilled and the loop runs again;
                    // otherwise the remaining local tasks are cleared and the thread ends.
                    keepRunning = WorkerPool.this.onWorkerExit(this);
                    if (!keepRunning) this.clearLocal();
                }
            }
        }
    }
}
