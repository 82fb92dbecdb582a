/*
 * Exposes BitMatrix2 under short names for the Aztec writer: d() is the width, b() the height,
 * b(x, y) one bit, and a(...) sets a block through setRegion.
 */
package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.BitMatrix2;

/**
 * The bit matrix under the names the Aztec writer uses.
 */
public final class AztecBitMatrix extends BitMatrix2 {
    public AztecBitMatrix(int width, int height) {
        super(width, height);
    }

    public int d() {
        return getWidth();
    }

    public int b() {
        return getHeight();
    }

    public boolean b(int x, int y) {
        return get(x, y);
    }

    public void a(int left, int top, int width, int height) {
        setRegion(left, top, width, height);
    }
}
