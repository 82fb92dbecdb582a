package com.huawei.hms.scankit.p;

/**
 * Holds the analytics instance that was set up last.
 */
final class LastInstanceHolder {
    static final LastInstanceHolder INSTANCE = new LastInstanceHolder();
    private volatile AnalyticsInstance instance;

    private LastInstanceHolder() {
    }

    AnalyticsInstance get() {
        return instance;
    }

    void set(AnalyticsInstance session) {
        this.instance = session;
    }
}
