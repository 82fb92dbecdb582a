package com.huawei.hms.scankit.support;

/**
 * The bit matrix that the writers render into.
 */
public class BitMatrix2 extends BitMatrix {
    public BitMatrix2(int width, int height) {
        super(width, height);
    }
}
