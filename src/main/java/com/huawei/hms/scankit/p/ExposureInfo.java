package com.huawei.hms.scankit.p;

/**
 * A camera's exposure compensation: its range, current value and step.
 */
public final class ExposureInfo {
    public final int max;
    public final int min;
    public final int current;
    public final float step;

    public ExposureInfo(int max, int min, int current, float step) {
        this.max = max;
        this.min = min;
        this.current = current;
        this.step = step;
    }
}
