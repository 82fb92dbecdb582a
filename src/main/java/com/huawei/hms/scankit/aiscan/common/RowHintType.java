package com.huawei.hms.scankit.aiscan.common;

/**
 * Keys of the hint map that the one-dimensional row readers take.
 */
public enum RowHintType {
    PURE_BARCODE, TRY_HARDER, CHARACTER_SET
}
