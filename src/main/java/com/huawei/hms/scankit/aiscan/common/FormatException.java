package com.huawei.hms.scankit.aiscan.common;

/**
 * Thrown when a code's content breaks its format's rules (checksum, row numbers).
 */
public final class FormatException extends DecodeException {
    public static FormatException getInstance() {
        return new FormatException();
    }
}
