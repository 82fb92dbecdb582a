package com.huawei.hms.scankit.p;

/**
 * Holds the analytics instance that was set up last.
 */
final class va {
    static final va a = new va();
    private volatile qa instance;

    private va() {
    }

    qa a() {
        return instance;
    }

    void a(qa session) {
        this.instance = session;
    }
}
