package com.huawei.hms.scankit.p;

/**
 * One Data Matrix encodation; {@link #a()} is its id (4 for EDIFACT).
 */
interface Encodation {
    int a();

    void encode(EncodationState context);
}
