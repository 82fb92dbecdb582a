/*
 * Builds the com.google.zxing SymbolInfo that matches the frame's capacity, using its width and
 * height as both the minimum and maximum size with no shape preference.
 * ErrorCorrection.encodeECC200 then returns the data codewords with their error correction added.
 */
package com.huawei.hms.scankit.support;

import com.google.zxing.Dimension;
import com.google.zxing.datamatrix.encoder.ErrorCorrection;
import com.google.zxing.datamatrix.encoder.SymbolInfo;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

/**
 * Appends the ECC 200 Reed-Solomon codewords, interleaved by block, to a symbol's data codewords.
 */
final class Interleaver {
    private Interleaver() {
    }

    static String interleave(String codewords, FrameSize frameSize) {
        Dimension size = new Dimension(frameSize.symbolWidth(), frameSize.symbolHeight());
        SymbolInfo info = SymbolInfo.lookup(frameSize.getCapacity(), SymbolShapeHint.FORCE_NONE, size, size, true);
        return ErrorCorrection.encodeECC200(codewords, info);
    }
}
