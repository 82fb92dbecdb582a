/*
 * The order of declaration fixes each constant's ordinal.
 */
package com.huawei.hms.scankit.support;

/**
 * QR data modes.
 */
public enum Mode {
    TERMINATOR, NUMERIC, ALPHANUMERIC, STRUCTURED_APPEND, BYTE, ECI, KANJI, FNC1_FIRST_POSITION,
    FNC1_SECOND_POSITION, HANZI
}
