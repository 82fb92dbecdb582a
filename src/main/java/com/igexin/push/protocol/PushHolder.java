package com.igexin.push.protocol;

import com.igexin.net.socket.SocketManager;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.ServiceConfig;

/**
 * State of the push session that the connection stack and the timers share: the heartbeat's interval and
 * the reconnect backoff.
 */
public final class PushHolder {
    public final ServiceConfig heartbeat = ServiceConfig.getInstance();
    public volatile boolean backoffEnabled;
    /** The reconnect backoff in use (a {@link BackoffScheduler}). */
    public volatile Object backoff;

    private PushHolder() {
    }

    /** The server answered: the reconnect delay starts again from the shortest. */
    public void onHeartbeat() {
        refresh();
    }

    /** The network changed: the reconnect delay starts again from the shortest. */
    public void refresh() {
        PushConfig.retryDelay = 0L;
    }

    /** The server ended the stream: the connection is reset. */
    public void onReadFailure() {
        SocketManager.getInstance().onAbort();
    }

    public static final class InstanceHolder {
        private static final PushHolder INSTANCE = new PushHolder();

        private InstanceHolder() {
        }

        public static PushHolder getInstance() {
            return INSTANCE;
        }
    }
}
