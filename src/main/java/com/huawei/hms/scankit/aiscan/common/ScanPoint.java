/*
 * A ResultPoint subtype that adds nothing; it only passes coordinates up.
 */
package com.huawei.hms.scankit.aiscan.common;

public class ScanPoint extends ResultPoint {
    public ScanPoint(float x, float y) {
        super(x, y);
    }
}
