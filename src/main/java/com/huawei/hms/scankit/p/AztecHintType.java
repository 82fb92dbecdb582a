package com.huawei.hms.scankit.p;

/**
 * Keys of the Aztec writer's hint map: a error correction percent, b character set, f margin, j layers.
 */
public enum AztecHintType {
    a, b, c, d, e, f, g, h, i, j
}
