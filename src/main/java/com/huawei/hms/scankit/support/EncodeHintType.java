package com.huawei.hms.scankit.support;

/**
 * Keys of the hint map that the writers take.
 */
public enum EncodeHintType {
    CHARACTER_SET, MARGIN, ERROR_CORRECTION, EMBED_LOGO, QUIET_ZONE, NEED_RESIZE, ENCODING_MODE, MIN_SIZE, MAX_SIZE,
    COMPACT, ERROR_LEVEL, MARGINS
}
