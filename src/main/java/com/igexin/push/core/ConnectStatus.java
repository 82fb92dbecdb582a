package com.igexin.push.core;

// The push connection's last status event and when it came.
public final class StatusManager {
    private static final StatusManager INSTANCE = new StatusManager();
    private volatile Status status;
    private volatile long updateTime;

    public enum Status {
        HEARTBEAT, NETWORK_CHANGED, STOPPED
    }

    private StatusManager() {
    }

    public static StatusManager getInstance() {
        return INSTANCE;
    }

    public void update(Status newStatus) {
        status = newStatus;
        updateTime = System.currentTimeMillis();
    }

    public Status getStatus() {
        return status;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
