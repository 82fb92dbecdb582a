/*
 * Immutable width and height pair in modules. The constructor rejects negative values with
 * IllegalArgumentException, while zero is accepted.
 */
package com.huawei.hms.scankit.support;

/**
 * A symbol size limit in modules.
 */
public final class DimensionLimit {
    private final int width;
    private final int height;

    public DimensionLimit(int width, int height) {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException();
        }
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
