package com.huawei.hms.scankit.aiscan.common;

/**
 * Thrown when an image holds no readable code.
 */
public class ScanException extends Exception {
    public ScanException(String message) {
        super(message);
    }

    public static ScanException create() {
        return new ScanException(null);
    }

    public static ScanException create(String message) {
        return new ScanException(message);
    }
}
