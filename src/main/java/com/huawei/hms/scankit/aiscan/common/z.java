package com.huawei.hms.scankit.aiscan.common;

public final class z extends ScanPoint {
    public z(float x, float y) {
        super(x, y);
    }
}
