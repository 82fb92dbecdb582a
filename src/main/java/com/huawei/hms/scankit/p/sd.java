package com.huawei.hms.scankit.p;

/**
 * An encoded Aztec symbol.
 */
public final class sd {
    private final AztecBitMatrix matrix;

    sd(AztecBitMatrix matrix) {
        this.matrix = matrix;
    }

    public AztecBitMatrix a() {
        return matrix;
    }
}
