package com.huawei.hms.scankit.support;

/**
 * One Data Matrix encodation (ASCII 0, C40 1, Text 2, X12 3, EDIFACT 4, Base 256 5).
 */
interface Encoder {
    int getModeId();

    void encode(EncoderContext context);
}
