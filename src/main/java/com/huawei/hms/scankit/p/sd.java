package com.huawei.hms.scankit.p;

/**
 * An encoded Aztec symbol.
 */
public final class sd {
    private final bb matrix;

    sd(bb matrix) {
        this.matrix = matrix;
    }

    public bb a() {
        return matrix;
    }
}
