package com.igexin.push.core;

// The interval of the service timer (heartbeat check); the app's period command sets it.
public final class ServiceConfig {
    public static final long DEFAULT_INTERVAL = 240000L;
    private static final ServiceConfig INSTANCE = new ServiceConfig();
    private volatile long interval = DEFAULT_INTERVAL;

    private ServiceConfig() {
    }

    public static ServiceConfig getInstance() {
        return INSTANCE;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }
}
