package com.huawei.hms.scankit.p;

/**
 * Aztec encoder: data bytes to a symbol with at least the given error correction percent and, if not 0, the
 * given layer count (negative for compact); the symbology is com.google.zxing's.
 */
public final class AztecEncoder {
    private AztecEncoder() {
    }

    public static AztecCode encode(byte[] data, int minEccPercent, int layers) {
        com.google.zxing.common.BitMatrix symbol =
                com.google.zxing.aztec.encoder.Encoder.encode(data, minEccPercent, layers).getMatrix();
        AztecBitMatrix matrix = new AztecBitMatrix(symbol.getWidth(), symbol.getHeight());
        for (int y = 0; y < symbol.getHeight(); y++) {
            for (int x = 0; x < symbol.getWidth(); x++) {
                if (symbol.get(x, y)) {
                    matrix.set(x, y);
                }
            }
        }
        return new AztecCode(matrix);
    }
}
