/*
 * Holds the one shared socket connection of the push client and coordinates the tasks around it.
 * connect starts a SocketConnectTask, whose callbacks post messages to a handler on a dedicated
 * HandlerThread. attachSocket then starts a SocketReader and a PacketWriter on the Scheduler over
 * the socket's streams. Sent packets that carry a timeout go into a deadline-sorted list guarded
 * by LOCK, which processQueue scans to expire or re-post them. Errors from any task funnel into
 * scheduleWakeup, which posts at most one message until releaseWakeup clears its flag, while
 * closeAll and allClosed tear the tasks down and clear their references.
 */
package com.igexin.net.socket;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.net.socket.callback.ConnectCallback;
import com.igexin.net.socket.callback.PacketListener;
import com.igexin.net.socket.callback.ReadCallback;
import com.igexin.push.control.PushController;
import com.igexin.push.core.PushCore;
import com.igexin.push.env.DeviceInfo;
import com.igexin.push.protocol.PushHolder;
import com.igexin.scheduler.AlarmScheduler;
import com.igexin.task.Route;
import com.igexin.base.core.task.Scheduler;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class SocketManager {
    private static final String EMPTY = "";
    /**
     * Bound to the looper of the HandlerThread started in the constructor, so every callback below
     * hands its event to that one thread as a message instead of acting on the calling task's
     * thread.
     */
    final Handler handler;
    PacketWriter writer;
    SocketReader reader;
    SocketConnectTask connector;
    Socket socket;
    private Route config = new Route();
    /**
     * Set by scheduleWakeup and cleared only by releaseWakeup, so repeated errors from the
     * connector, reader and writer collapse into a single message.
     */
    private final AtomicBoolean wakeupPending = new AtomicBoolean(false);
    protected Lock lock = new ReentrantLock();
    protected Condition notEmpty;
    /**
     * Sent packets still waiting on their timeout, kept sorted by deadline with timeComparator;
     * every access to it happens inside synchronized (LOCK).
     */
    final List<Packet> timeoutQueue = new ArrayList<>();
    /**
     * Timeout in milliseconds used for the next alarm: scheduleTask sets it from the head packet's
     * timeoutSeconds, and processQueue lowers it to the shortest remaining time it sees.
     */
    long timeoutMillis;
    /**
     * Packets handed in through enqueue, which offers them under lock so that waiters on notEmpty
     * are signalled; clearTasks finishes and drops whatever is left.
     */
    protected ConcurrentLinkedQueue<Packet> pendingQueue;
    /**
     * Set by reconnectIfNeeded and cleared by resetRetry, so the release in reconnectIfNeeded runs
     * once per reset.
     */
    boolean retryPending;
    // Orders packets by timeout plus send time; null entries go last.
    final Comparator<Packet> timeComparator = new Comparator<Packet>() {
        // The deadline is timeoutSeconds in milliseconds plus sentAt. For example, 5 s sent at
        // 1000 gives 6000, which sorts before 3 s sent at 4000, which gives 7000.
        private int compareByDeadline(Packet first, Packet second) {
            if (first == null) {
                return 1;
            } else if (second == null) {
                return -1;
            } else if (Build.VERSION.SDK_INT >= 19) {
                return Long.compare(TimeUnit.SECONDS.toMillis(first.timeoutSeconds) + first.sentAt, TimeUnit.SECONDS.toMillis(second.timeoutSeconds) + second.sentAt);
            } else {
                return Long.compare(TimeUnit.SECONDS.toMillis(first.timeoutSeconds) + first.sentAt, TimeUnit.SECONDS.toMillis(second.timeoutSeconds) + second.sentAt);
            }
        }

        @Override
        public final int compare(Packet first, Packet second) {
            return compareByDeadline(first, second);
        }
    };
    static final Object LOCK = new Object();

    /**
     * Creates the condition from the same lock that enqueue takes. The thread is started before
     * the handler is built because the handler needs that thread's looper.
     */
    private SocketManager() {
        this.notEmpty = this.lock.newCondition();
        this.pendingQueue = new ConcurrentLinkedQueue<>();
        HandlerThread thread = new HandlerThread(ConnectHandler.class.getSimpleName());
        thread.start();
        this.handler = new ConnectHandler(thread.getLooper());
    }

    public static SocketManager getInstance() {
        return SocketManager.SingletonHolder.INSTANCE;
    }

    /**
     * Called from the writer's onPacketSent. Only packets with a positive timeout and a timeout
     * policy are tracked; anything else is finished at once. The send time is stamped before
     * sorting because the comparator uses it.
     */
    private void scheduleTask(Packet packet) {
        if (packet.timeoutSeconds > 0 && packet.timeoutPolicy != null) {
            long currentTime = packet.sentAt = System.currentTimeMillis();
            synchronized (LOCK) {
                this.timeoutQueue.add(packet);
                Collections.sort(this.timeoutQueue, this.timeComparator);
                packet.payload.getClass().getSimpleName();
                this.timeoutMillis = TimeUnit.SECONDS.toMillis(this.timeoutQueue.get(0).timeoutSeconds);
                // An alarm is set only when this packet made the list non-empty; packets added
                // later rely on the alarm already pending. For example, timeoutSeconds 10 gives
                // timeoutMillis 10000 and an alarm at the send time plus 10000 plus
                // AlarmScheduler.TIMEOUT.
                if (this.timeoutMillis > 0L && this.timeoutQueue.size() == 1) {
                    long alarmIntervalMillis = AlarmScheduler.TIMEOUT;
                    LogHelper.debug(new StringBuilder(StringDecoder.decode("").intern()).append(packet.toString()).append(StringDecoder.decode("").intern()).append(packet.payload.getClass().getName()).append(StringDecoder.decode("").intern()).append(this.timeoutMillis + AlarmScheduler.TIMEOUT).toString());
                    Scheduler.getInstance().scheduleAlarm(currentTime + this.timeoutMillis + AlarmScheduler.TIMEOUT);
                }

                this.timeoutQueue.size();
            }
        } else {
            packet.finish();
        }

    }

    /**
     * Wraps the socket's input stream in a SocketReader that uses the current Route and runs it on
     * the Scheduler; its callbacks match the ones set up in attachSocket.
     */
    private void startReader(Socket source) throws IOException {
        this.reader = new SocketReader(new StreamReader(source.getInputStream()), this.config);
        this.reader.listener = new ReadCallback() {
            public final void onClosed() {
                SocketManager.this.handler.sendEmptyMessage(MessageTypes.TASK_CLOSED - 1);
            }

            public final void onError(Exception error) {
                LogHelper.debug(new StringBuilder(StringDecoder.decode("").intern()).append(error.toString()).toString());
                // A failure whose message matches the value SocketReader stores for that case is
                // reported to PushHolder as a read failure; any other error asks for a wakeup
                // instead.
                if (error.getMessage() != null && error.getMessage().equals(StringDecoder.decode("").intern())) {
                    PushHolder.InstanceHolder.getInstance().onReadFailure();
                } else {
                    SocketManager.this.scheduleWakeup();
                }

            }

            public final void onIdle() {
            }
        };
        Scheduler.getInstance().execute(this.reader, true);
    }

    /**
     * Follows the same pattern as startReader for the output side; sent packets feed the timeout
     * list unless DeviceInfo.isBrandInList() is true.
     */
    private void startWriter(Socket target) throws IOException {
        this.writer = new PacketWriter(new Connection(target.getOutputStream()), this.config);
        this.writer.listener = new PacketListener() {
            public final void onClosed() {
                SocketManager.this.handler.sendEmptyMessage(MessageTypes.TASK_CLOSED - 1);
            }

            public final void onPacketSent(Packet packet) {
                if (!DeviceInfo.isBrandInList()) {
                    SocketManager.this.scheduleTask(packet);
                }

            }

            public final void onError(Exception error) {
                LogHelper.debug(new StringBuilder(StringDecoder.decode("").intern()).append(error.toString()).toString());
                SocketManager.this.scheduleWakeup();
            }
        };
        Scheduler.getInstance().execute(this.writer, true);
    }

    private static void notifyStop() {
        PushCore.InstanceHolder.getInstance();
        PushController.handleMessageType(MessageTypes.DISCONNECT);
    }

    // Handler message ids are the MessageTypes values minus one.
    final void scheduleWakeup() {
        // getAndSet makes the check and the set one atomic step, so two tasks failing together
        // still post only one message.
        if (!this.wakeupPending.getAndSet(true)) {
            this.handler.sendEmptyMessage(MessageTypes.DISCONNECT - 1);
        }

    }

    /**
     * Drops all queued packets first. It then closes the tasks still alive, or releases the wakeup
     * flag when there are no tasks or all have finished. allClosed also nulls the task fields when
     * it returns true.
     */
    private void reconcile() {
        this.clearTasks();
        if ((this.connector != null || this.writer != null || this.reader != null) && !this.allClosed()) {
            this.closeAll();
        } else {
            this.releaseWakeup();
        }

    }

    /**
     * A new connect task starts only when there is no open socket and no connect task in flight;
     * otherwise the state is just logged.
     */
    private void connect() {
        boolean socketOpen = this.socket != null && !this.socket.isClosed();
        if (!socketOpen && this.connector == null) {
            LogHelper.log(StringDecoder.decode("").intern());
            this.connector = new SocketConnectTask(connectCallback());
            Scheduler.getInstance().execute(this.connector, true);
        } else {
            LogHelper.debug(new StringBuilder(StringDecoder.decode("").intern()).append(socketOpen).append(StringDecoder.decode("").intern()).append(this.connector).toString());
        }

    }

    /**
     * Turns connect-task events into handler messages; onConnected passes the new Socket as the
     * message object so the handler side can attach it.
     */
    final ConnectCallback connectCallback() {
        return new ConnectCallback() {
            public final void onClosed() {
                SocketManager.this.handler.sendEmptyMessage(MessageTypes.TASK_CLOSED - 1);
            }

            public final void onError(Exception error) {
                LogHelper.debug(new StringBuilder(StringDecoder.decode("").intern()).append(error.toString()).toString());
                SocketManager.this.scheduleWakeup();
            }

            public final void onConnected(Socket connected) {
                Message message = Message.obtain();
                message.obj = connected;
                message.what = MessageTypes.CONNECTED - 1;
                SocketManager.this.handler.sendMessage(message);
            }

            public final void onCancelled() {
                SocketManager.this.handler.sendEmptyMessage(MessageTypes.CONNECT_CANCELLED - 1);
            }
        };
    }

    /**
     * Cuts the tasks off from their streams and drops every reference so connect can start afresh;
     * it closes nothing itself.
     */
    private void clearConnections() {
        if (this.writer != null) {
            this.writer.connection = null;
            this.writer = null;
        }

        if (this.reader != null) {
            this.reader.input = null;
            this.reader = null;
        }

        this.connector = null;
        this.socket = null;
    }

    /**
     * Releases the wakeup flag at most once after everything has closed, until resetRetry clears
     * retryPending again.
     */
    private void reconnectIfNeeded() {
        if (this.allClosed() && !this.retryPending) {
            this.releaseWakeup();
            this.retryPending = true;
        }

    }

    private boolean isSocketOpen() {
        return this.socket != null && !this.socket.isClosed();
    }

    /**
     * Exceptions are swallowed, so callers never see a failure, and unlock runs in finally.
     */
    public final void enqueue(Packet packet) {
        try {
            lock.lock();
            this.pendingQueue.offer(packet);
            notEmpty.signalAll();
        } catch (Exception ignored) {
        } finally {
            try {
                lock.unlock();
            } catch (Exception ignored) {
            }

        }

    }

    /**
     * Also pushes the new Route into the live reader and writer, so running tasks decode and
     * encode with it without a restart.
     */
    public final void setConfig(Route route) {
        this.config = route;
        if (this.reader != null) {
            this.reader.config = route;
        }

        if (this.writer != null) {
            this.writer.codec = route;
        }

    }

    /**
     * The scan stops at the first expired packet, which is finished, passed to its policy's
     * onExpired and removed. Packets scanned before it lower timeoutMillis to their remaining
     * time. Otherwise timeoutMillis keeps its previous value, and a negative value is always
     * replaced.
     */
    public final void processQueue(String reason) {
        if (!DeviceInfo.isBrandInList()) {
            long now = System.currentTimeMillis();
            synchronized (LOCK) {
                LogHelper.debug(new StringBuilder(StringDecoder.decode("").intern()).append(reason).append(StringDecoder.decode("").intern()).toString());
                Iterator iterator = this.timeoutQueue.iterator();

                boolean taskExecuted;
                while (true) {
                    if (iterator.hasNext()) {
                        Packet packet = (Packet) iterator.next();
                        if (packet.timeoutPolicy.isExpired(now, packet)) {
                            packet.finish();
                            packet.timeoutPolicy.onExpired();
                            iterator.remove();
                            taskExecuted = true;
                            break;
                        }

                        long delay = packet.timeoutPolicy.remainingMillis(now, packet);
                        if (this.timeoutMillis < 0L || this.timeoutMillis > delay) {
                            this.timeoutMillis = delay;
                        }
                        continue;
                    }

                    taskExecuted = false;
                    break;
                }

                // The pending alarm is cancelled in both outcomes. An expiry ends in a wakeup
                // request. Otherwise the head packet is finished, posted to the Scheduler and
                // removed, and a new alarm is set if packets remain. Example: remaining times of
                // 3000 and 8000 with timeoutMillis 10000 lower it to 3000, giving an alarm at now
                // plus 3000 plus AlarmScheduler.TIMEOUT.
                Scheduler.getInstance().cancelAlarm();
                if (taskExecuted) {
                    LogHelper.debug(StringDecoder.decode("").intern());
                    requestWakeup();
                } else {
                    if (this.timeoutQueue.size() > 0) {
                        Packet packet = this.timeoutQueue.get(0);
                        packet.finish();
                        Scheduler.getInstance().post(packet);
                        this.timeoutQueue.remove(packet);
                        packet.payload.getClass().getSimpleName();
                        LogHelper.debug(new StringBuilder(StringDecoder.decode("").intern()).append(packet.toString()).append(StringDecoder.decode("").intern()).append(packet.payload.getClass().getSimpleName()).toString());
                    }

                    int queueSize = this.timeoutQueue.size();
                    LogHelper.debug(StringDecoder.decode("").intern() + queueSize);
                    if (queueSize > 0 && this.timeoutMillis > 0L) {
                        LogHelper.debug(new StringBuilder(StringDecoder.decode("").intern()).append(this.timeoutMillis).toString());
                        Scheduler.getInstance().scheduleAlarm(now + this.timeoutMillis + AlarmScheduler.TIMEOUT);
                    }
                }

            }
        }
    }

    /**
     * A socket that arrives after its connect task was cancelled is ignored. The reader starts
     * before the writer, and any exception while opening the streams or starting the tasks ends in
     * scheduleWakeup.
     */
    final void attachSocket(Socket socket) {
        try {
            if (this.connector.isCancelled()) {
                return;
            }

            this.socket = socket;
            // start the reader task
            reader = new SocketReader(new StreamReader(socket.getInputStream()), config);
            reader.listener = new ReadCallback() {
                @Override
                public final void onClosed() {
                    handler.sendEmptyMessage(MessageTypes.TASK_CLOSED - 1);
                }

                @Override
                public final void onError(Exception e) {
                    LogHelper.debug(new StringBuilder(StringDecoder.decode("").intern()).append(e.toString()).toString());
                    if (e.getMessage() != null && e.getMessage().equals(StringDecoder.decode("").intern())) {
                        PushHolder.InstanceHolder.getInstance().onReadFailure();
                    } else {
                        scheduleWakeup();
                    }
                }

                @Override
                public final void onIdle() {}
            };
            Scheduler.getInstance().execute(reader, true);

            // start the writer task
            writer = new PacketWriter(new Connection(socket.getOutputStream()), config);
            writer.listener = new PacketListener() {
                @Override
                public final void onClosed() {
                    handler.sendEmptyMessage(MessageTypes.TASK_CLOSED - 1);
                }

                @Override
                public final void onPacketSent(Packet packet) {
                    if (!DeviceInfo.isBrandInList()) {
                        scheduleTask(packet);
                    }
                }

                @Override
                public final void onError(Exception e) {
                    LogHelper.debug(new StringBuilder(StringDecoder.decode("").intern()).append(e.toString()).toString());
                    scheduleWakeup();
                }
            };
            Scheduler.getInstance().execute(writer, true);
        } catch (Exception e) {
            LogHelper.debug(new StringBuilder(StringDecoder.decode("").intern()).append(e.toString()).toString());
            scheduleWakeup();
        }
    }

    /**
     * Clears the flag so the next error can post again, then reports DISCONNECTED to the push
     * controller.
     */
    public final void releaseWakeup() {
        this.wakeupPending.set(false);
        PushCore.InstanceHolder.getInstance();
        PushController.handleMessageType(MessageTypes.DISCONNECTED);
    }

    public final synchronized void sendRetry() {
        this.handler.sendEmptyMessage(MessageTypes.RETRY - 1);
    }

    /**
     * retryPending is cleared after the RESET message is queued, which lets reconnectIfNeeded
     * release again.
     */
    final synchronized void resetRetry() {
        this.handler.sendEmptyMessage(MessageTypes.RESET - 1);
        this.retryPending = false;
    }

    public final synchronized void requestWakeup() {
        LogHelper.debug(StringDecoder.decode("").intern());
        this.scheduleWakeup();
    }

    public final synchronized void onAbort() {
        LogHelper.debug(StringDecoder.decode("").intern());
        this.scheduleWakeup();
    }

    /**
     * Asks each task to stop and closes the socket, ignoring close errors. The fields stay set
     * until allClosed sees every task finished and clears them.
     */
    final void closeAll() {
        LogHelper.log(StringDecoder.decode("").intern());
        if (connector != null) {
            connector.shutdown();
        }
        if (writer != null) {
            writer.shutdown();
        }
        if (reader != null) {
            reader.shutdown();
        }
        if (socket != null) {
            try {
                if (!socket.isClosed()) {
                    socket.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * A missing task counts as closed. Returns true only when the connector, reader and writer are
     * each null or finished, and in that case calls clearConnections as a side effect.
     */
    final boolean allClosed() {
        if (connector == null || connector.finished) {
            if (reader == null || reader.finished) {
                if (writer == null || writer.finished) {
                    clearConnections();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Every dropped packet is finished before its list is cleared. The timeout part is skipped
     * when DeviceInfo.isBrandInList() is true, just as onPacketSent does not feed that list in
     * that case.
     */
    final void clearTasks() {
        if (!DeviceInfo.isBrandInList()) {
            Scheduler.getInstance().cancelAlarm();
            LogHelper.debug(StringDecoder.decode("").intern());
            synchronized (LOCK) {
                if (!timeoutQueue.isEmpty()) {
                    for (Packet packet : timeoutQueue) {
                        packet.finish();
                    }
                    timeoutQueue.clear();
                }
            }
        }

        if (!pendingQueue.isEmpty()) {
            for (Packet packet : pendingQueue) {
                packet.finish();
            }
            pendingQueue.clear();
        }
    }

    /**
     * Lets SingletonHolder reach the private constructor; the byte argument is ignored.
     */
    SocketManager(byte ignored) {
        this();
    }

    /**
     * Holds the single instance, created when getInstance first touches this class.
     */
    static final class SingletonHolder {
        private static final SocketManager INSTANCE = new SocketManager((byte) 0);


        private SingletonHolder() {
        }
    }
}
