/*
 * A ScanPoint subtype that adds nothing; it only passes coordinates through.
 */
package com.huawei.hms.scankit.aiscan.common;

public final class RowPoint extends ScanPoint {
    public RowPoint(float x, float y) {
        super(x, y);
    }
}
