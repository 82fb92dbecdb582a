package com.igexin.push.protocol;

import com.igexin.net.socket.SocketManager;
import com.igexin.push.core.ServiceConfig;

/**
 * State of the push session that the connection stack and the timers share: the heartbeat's interval and
 * the reconnect backoff.
 */
public final class PushHolder {
    public final ServiceConfig heartbeat = ServiceConfig.getInstance();
    public volatile boolean backoffEnabled;
    /** The reconnect backoff in use. */
    public volatile Object backoff;

    private PushHolder() {
    }

    /** The server answered: reconnects start again from the shortest delay. */
    public void onHeartbeat() {
        refresh();
    }

    /** The network changed: reconnects start again from the shortest delay. */
    public void refresh() {
        if (this.backoffEnabled) this.backoff = new BackoffScheduler();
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
