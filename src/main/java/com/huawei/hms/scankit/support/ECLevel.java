package com.huawei.hms.scankit.support;

/**
 * The QR error correction level a writer's hint names; {@link #a} is the default.
 */
public enum ECLevel {
    L, M, Q, H;

    public static final ECLevel a = L;
}
