package com.huawei.hms.scankit.aiscan.common;

/**
 * Thrown when a row holds no code of the expected kind.
 */
public final class a extends DecodeException {
    public static a a() {
        return new a();
    }
}
