package com.huawei.hms.scankit.support;

/**
 * PDF417 compaction modes; AUTO picks per segment.
 */
public enum Compaction {
    AUTO, TEXT, BYTE, NUMERIC
}
