/*
 * Wraps one encoded symbol's matrix; only code in this package can create it.
 */
package com.huawei.hms.scankit.p;

/**
 * An encoded Aztec symbol.
 */
public final class AztecCode {
    private final AztecBitMatrix matrix;

    AztecCode(AztecBitMatrix matrix) {
        this.matrix = matrix;
    }

    public AztecBitMatrix getMatrix() {
        return matrix;
    }
}
