package com.huawei.hms.scankit.support;

/**
 * A QR version, 1 to 40: the symbol is 17 + 4 * version modules wide.
 */
public final class Version {
    private final int number;

    Version(int number) {
        this.number = number;
    }

    @Override
    public String toString() {
        return String.valueOf(number);
    }
}
