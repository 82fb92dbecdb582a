package com.huawei.hms.scankit.p;

/**
 * Holds the analytics instance that was set up last.
 */
final class LastInstanceHolder {
    static final LastInstanceHolder a = new LastInstanceHolder();
    private volatile AnalyticsInstance instance;

    private LastInstanceHolder() {
    }

    AnalyticsInstance a() {
        return instance;
    }

    void a(AnalyticsInstance session) {
        this.instance = session;
    }
}
