package com.huawei.hms.scankit.aiscan.common;

/**
 * Thrown when a row holds no code of the expected kind.
 */
public final class NotFoundException extends DecodeException {
    public static NotFoundException getNotFoundInstance() {
        return new NotFoundException();
    }
}
