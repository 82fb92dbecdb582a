package com.huawei.hms.scankit.p;

/**
 * Holds the analytics instance that was set up last.
 */
final class LastInstanceHolder {
    static final LastInstanceHolder a = new LastInstanceHolder();
    private volatile qa instance;

    private LastInstanceHolder() {
    }

    qa a() {
        return instance;
    }

    void a(qa session) {
        this.instance = session;
    }
}
