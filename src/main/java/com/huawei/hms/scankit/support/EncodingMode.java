package com.huawei.hms.scankit.support;

/**
 * The Data Matrix symbol shape a writer may be held to.
 */
public enum EncodingMode {
    DEFAULT, FORCE_SQUARE, FORCE_RECTANGLE
}
