package com.huawei.hms.scankit.aiscan.common;

/**
 * Keys of the hint map that readers take.
 */
public enum DecodeHintType {
    PURE_BARCODE, TRY_HARDER, CHARACTER_SET
}
