package com.huawei.hms.scankit.aiscan.common;

/**
 * Thrown when a found code cannot be read.
 */
public class DecodeException extends ScanException {
    public DecodeException() {
        super(null);
    }

    public static DecodeException getInstance() {
        return new DecodeException();
    }
}
