package com.huawei.hms.scankit.support;

/**
 * The scan camera's callbacks.
 */
public final class Aa {
    private Aa() {
    }

    /** Receives each preview frame's data. */
    public interface d {
        void a(byte[] data);
    }
}
