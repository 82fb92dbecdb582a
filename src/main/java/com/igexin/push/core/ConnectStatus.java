package com.igexin.push.core;

// The push connection's last status event (heartbeat answered, network changed, stopped) and when it came.
public final class ConnectStatus {
    private static final ConnectStatus INSTANCE = new ConnectStatus();
    private volatile Event status;
    private volatile long updateTime;

    public enum Event {
        HEARTBEAT, NETWORK_CHANGED, STOPPED
    }

    private ConnectStatus() {
    }

    public static ConnectStatus getInstance() {
        return INSTANCE;
    }

    public void update(Event newStatus) {
        status = newStatus;
        updateTime = System.currentTimeMillis();
    }

    public Event getStatus() {
        return status;
    }
}
