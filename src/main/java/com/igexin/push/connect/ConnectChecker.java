/*
 * Checks whether a host is reachable by opening a TCP socket to it on a shared thread pool. On
 * success the probe stores the connected IP, port, latency and time in the target HostEntry and
 * reports SUCCESS to the ProbeListener. On failure it clears the entry and reports FAILURE. Every
 * listener read, write and callback runs under the ProbeListener.class monitor, so
 * setListener(null) through reset() stops callbacks after it returns. The host field must be set
 * before a probe runs. Probes run either through submitTaskLocked, which needs a listener, or
 * through submitTask and CheckTask, which do not.
 */
package com.igexin.push.connect;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.util.AddressParser;
import com.igexin.log.LogHelper;
import com.igexin.push.config.SDKUrlConfig;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Asynchronous connection checker using a thread pool.
 *
 * <p>Submits a background task that opens a socket to the target {@link HostEntry}. On success the
 * resolved address and latency are stored in the entry and the {@link ProbeListener} listener is told
 * so; on failure the entry is cleared and the listener is told that as well.</p>
 *
 * <p><b>Thread Pool:</b></p>
 * <ul>
 *   <li>Core threads: 0 (creates on-demand)</li>
 *   <li>Max threads: 12</li>
 *   <li>Keep-alive: 60 seconds</li>
 *   <li>Queue: SynchronousQueue (direct handoff, no queuing)</li>
 * </ul>
 *
 * <p><b>Connection Timeout:</b></p>
 * Each connection attempt: 2.5 seconds max
 * <pre>
 * socket.connect(new InetSocketAddress(host, port), 2500);
 * </pre>
 *
 * <p>The executor is shared by all ConnectChecker instances and created on first use.</p>
 */
public final class ConnectChecker {
    private static final String EMPTY = "";
    private static final long keepAliveSeconds = 60L;

    /**
     * Result of the submitted check task.
     */
    Future<HostEntry> future;

    /**
     * Target host being checked.
     */
    HostEntry host;

    /**
     * Connection status listener.
     */
    ProbeListener listener;

    /**
     * Connection success flag.
     */
    boolean connected;

    /**
     * Shared thread pool for all ConnectChecker instances.
     */
    static ThreadPoolExecutor executor;

    @SuppressWarnings("unused")
    private void setHost(HostEntry hostEntry) {
        this.host = hostEntry;
    }

    @SuppressWarnings("unused")
    private void setConnected(boolean connected) {
        this.connected = connected;
    }

    @SuppressWarnings("unused")
    private static boolean isConnected(ConnectChecker connectChecker) {
        return connectChecker.connected;
    }

    @SuppressWarnings("unused")
    private static ProbeListener getListener(ConnectChecker connectChecker) {
        return connectChecker.listener;
    }

    @SuppressWarnings("unused")
    private static HostEntry hostOf(ConnectChecker connectChecker) {
        return connectChecker.host;
    }

    @SuppressWarnings("unused")
    private static String describeOf(ConnectChecker connectChecker) {
        return connectChecker.describeHost();
    }

    /**
     * Runs only when exactly one xfr address is configured. shutdownNow interrupts any running
     * probes, and nulling the field makes the next submission build a new pool. Any error from the
     * shutdown is swallowed.
     */
    @SuppressWarnings("unused")
    private static void shutdownExecutor() {
        if (SDKUrlConfig.getXfrAddress().length == 1) {
            try {
                if (executor != null) {
                    executor.shutdownNow();

                    executor = null;
                }
            } catch (Throwable th) {
            }
        }
    }

    @SuppressWarnings("unused")
    private HostEntry getHost() {
        return this.host;
    }

    /**
     * Pool creation, the listener check and submission all happen under the same monitor that
     * setListener uses. Without a listener nothing is submitted and future keeps its previous
     * value.
     */
    private void submitTaskLocked() {
        synchronized (ProbeListener.class) {
            if (this.listener != null) {
                if (executor == null) {
                    // There are no core threads and a SynchronousQueue does direct handoff, so
                    // each probe needs a free thread. With 12 probes already running, a 13th
                    // submit throws RejectedExecutionException from the default handler.
                    executor = new ThreadPoolExecutor(0, 12, 60L,
                            TimeUnit.SECONDS, new SynchronousQueue());
                }
                this.future = executor.submit(new Callable() {
                    @Override
                    public final Object call() {
                        return connect();
                    }

                    private HostEntry connect() {
                        Thread.currentThread().hashCode();
                        executor.getActiveCount();
                        // An interrupt before the probe starts skips all work, and the method
                        // returns the host unchanged from the end of the method.
                        if (!Thread.currentThread().isInterrupted()) {
                            Socket socket = null;
                            try {
                                // An interrupt seen at this second check returns null instead of
                                // the host, so the future's value can be null.
                                if (Thread.currentThread().isInterrupted()) {
                                    Thread.currentThread().getName();
                                    return null;
                                }
                                // The empty block waits until no other thread holds
                                // ProbeListener.class, such as one inside setListener or a
                                // submission, before the probe goes on.
                                synchronized (ProbeListener.class) {
                                }
                                long startTime = System
                                        .currentTimeMillis();
                                // Element 1 of the parsed array is the host name given to the
                                // socket. The port comes from the entry itself.
                                String[] addressHost = AddressParser
                                        .parse(ConnectChecker.this.host
                                                .getHost());
                                socket = new Socket();
                                // Name resolution and the connect must finish within 2500 ms. A
                                // timeout, refusal or unknown host throws and goes to the failure
                                // branch.
                                socket.connect(
                                        new InetSocketAddress(
                                                addressHost[1],
                                                ConnectChecker.this.host.port),
                                        2500);
                                long currentTimeMillis = System
                                        .currentTimeMillis();
                                // The timer starts before parsing, so latency also covers parsing
                                // and name resolution. For example, a start at 1000 and an end at
                                // 1180 store latency 180 and timestamp 1180. updateAddress also
                                // resets both counters, which makes the address valid.
                                ConnectChecker.this.host
                                        .updateAddress(
                                                new StringBuilder(
                                                        StringDecoder.decode("").intern()).append(
                                                        socket.getInetAddress()
                                                                .getHostAddress())
                                                        .append(StringDecoder.decode("").intern())
                                                        .append(ConnectChecker.this.host.port)
                                                        .toString(),
                                                currentTimeMillis
                                                        - startTime,
                                                currentTimeMillis);
                                ConnectChecker.this.describeHost();
                                LogHelper
                                        .log(new StringBuilder(
                                                StringDecoder.decode("").intern())
                                                .append(ConnectChecker.this
                                                        .describeHost())
                                                .append(StringDecoder.decode("").intern())
                                                .append(ConnectChecker.this.host
                                                        .getLatency())
                                                .toString());
                                // Success is reported only when a listener is still set and the
                                // task was not cancelled. After reset() or finish() interrupts the
                                // task, no SUCCESS callback is made.
                                synchronized (ProbeListener.class) {
                                    if (ConnectChecker.this.listener != null && !Thread.currentThread().isInterrupted()) {
                                        ConnectChecker.this.listener.onResult(
                                                TimeConfig.Result.SUCCESS, ConnectChecker.this.host);
                                    }
                                }
                            } catch (Exception e) {
                                ConnectChecker.this
                                        .describeHost();
                                LogHelper
                                        .log(new StringBuilder(
                                                StringDecoder.decode("").intern())
                                                .append(ConnectChecker.this
                                                        .describeHost())
                                                .append(StringDecoder.decode("").intern())
                                                .append(e.toString())
                                                .toString());
                                // There is no interrupt check here, so a probe cancelled by
                                // finish() can still clear the host and report FAILURE. After
                                // reset() has removed the listener, the host is left untouched.
                                synchronized (ProbeListener.class) {
                                    if (ConnectChecker.this.listener != null) {
                                        ConnectChecker.this.host
                                                .clear();
                                        ConnectChecker.this.listener.onResult(
                                                TimeConfig.Result.FAILURE, ConnectChecker.this.host);
                                    }
                                }
                            } finally {
                                // The socket is closed on every path, including success. The probe
                                // only measures reachability and does not hand the socket on.
                                if (socket != null
                                        && !socket.isClosed()) {
                                    try {
                                        socket.close();
                                    } catch (Exception unused) {
                                    }
                                }
                                Thread.currentThread().hashCode();
                                executor.getActiveCount();
                            }
                        }
                        return ConnectChecker.this.host;
                    }
                });
            }
        }
    }

    /**
     * Unlike submitTaskLocked, this takes no lock and does not need a listener. The probe still
     * delivers callbacks only if a listener is present when it finishes.
     */
    private void submitTask() {
        if (executor == null) {
            executor = new ThreadPoolExecutor(0, 12, 60L, TimeUnit.SECONDS,
                    new SynchronousQueue());
        }
        this.future = executor.submit(newProbe());
    }

    /**
     * The probe that BaseXfrManager submits for a checker.
     */
    static final class CheckTask implements Callable<HostEntry> {
        /**
         * The probe reads the checker's host and listener fields when it runs, not when the task
         * is built. A setListener call made after construction still affects this task.
         */
        private final Callable<HostEntry> probe;

        CheckTask(ConnectChecker checker) {
            this.probe = checker.newProbe();
        }

        @Override
        public HostEntry call() throws Exception {
            return probe.call();
        }
    }

    /**
     * Builds the same probe as submitTaskLocked, with one difference: an interrupt before the
     * start returns the host rather than skipping to the end.
     */
    private Callable<HostEntry> newProbe() {
        return new Callable<HostEntry>() {
            @Override
            public final HostEntry call() {
                return connect();
            }

            private HostEntry connect() {
                Thread.currentThread().hashCode();
                executor.getActiveCount();
                // An interrupt here returns the unchanged host, while the check just below returns
                // null.
                if (Thread.currentThread().isInterrupted()) {
                    return host;
                }
                Socket socket = null;
                try {
                    if (Thread.currentThread().isInterrupted()) {
                        Thread.currentThread().getName();
                        return null;
                    }
                    synchronized (ProbeListener.class) {
                    }
                    long startTime = System.currentTimeMillis();
                    String[] addressHost = AddressParser
                            .parse(host.getHost());
                    socket = new Socket();
                    socket.connect(new InetSocketAddress(
                            addressHost[1], host.port), 2500);
                    long currentTimeMillis = System
                            .currentTimeMillis();
                    host.updateAddress(new StringBuilder(
                            StringDecoder.decode("").intern()).append(
                            socket.getInetAddress()
                                    .getHostAddress())
                            .append(StringDecoder.decode("").intern())
                            .append(host.port)
                            .toString(),
                            currentTimeMillis - startTime,
                            currentTimeMillis);
                    describeHost();
                    LogHelper
                            .log(new StringBuilder(
                                    StringDecoder.decode("").intern())
                                    .append(describeHost())
                                    .append(StringDecoder.decode("").intern())
                                    .append(host.getLatency())
                                    .toString());
                    synchronized (ProbeListener.class) {
                        if (listener != null && !Thread.currentThread().isInterrupted()) {
                            listener.onResult(TimeConfig.Result.SUCCESS,
                                    host);
                        }
                    }
                } catch (Exception e) {
                    describeHost();
                    LogHelper
                            .log(new StringBuilder(
                                    StringDecoder.decode("").intern())
                                    .append(describeHost())
                                    .append(StringDecoder.decode("").intern())
                                    .append(e.toString())
                                    .toString());
                    synchronized (ProbeListener.class) {
                        if (listener != null) {
                            // A failed connect erases the previously stored address, latency and
                            // timestamp, so getSortValue puts this host last.
                            host.clear();
                            listener.onResult(TimeConfig.Result.FAILURE,
                                    host);
                        }
                    }
                } finally {
                    if (socket != null
                            && !socket.isClosed()) {
                        try {
                            socket.close();
                        } catch (Exception unused) {
                        }
                    }
                    Thread.currentThread().hashCode();
                    executor.getActiveCount();
                }
                return host;
            }
        };
    }

    /**
     * cancel(true) interrupts the running probe thread. The future is nulled only when it was
     * actually cancelled, so a completed future stays readable. Exceptions are ignored.
     */
    private void cancelTask() {
        try {
            if (this.future != null && !this.future.isCancelled()
                    && !this.future.isDone()) {
                this.future.cancel(true);

                this.future = null;
            }
        } catch (Exception ignored) {
        }
    }

    @SuppressWarnings("unused")
    private static ThreadPoolExecutor getExecutor() {
        return executor;
    }

    /**
     * Logs the host and cancels the probe but keeps the listener. This means the interrupted probe
     * can still deliver a FAILURE callback.
     */
    public final void finish() {
        describeHost();
        LogHelper.log(
                new StringBuilder(StringDecoder.decode("").intern())
                        .append(describeHost()).append(StringDecoder.decode("").intern())
                        .toString());
        cancelTask();
    }

    /**
     * Holding the callback monitor makes this wait for any callback in progress. Once it returns,
     * no callback made afterwards sees the old listener.
     */
    public final void setListener(ProbeListener listener) {
        synchronized (ProbeListener.class) {
            this.listener = listener;
        }
    }

    /**
     * The listener is removed before cancelling, so the interrupted probe reports neither success
     * nor failure.
     */
    public final void reset() {
        setListener(null);
        cancelTask();
    }

    /**
     * Needs host to be set. The address is null until a probe succeeds, and concatenation then
     * shows it as "null".
     */
    final String describeHost() {
        return this.host.getHost() + StringDecoder.decode("").intern()
                + this.host.address;
    }
}
