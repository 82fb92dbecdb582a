/*
 * Configures a zxing PDF417 encoder, then encodes a message and exposes the resulting barcode
 * matrix; the setters must run before encode, and getMatrix is read after it.
 */
package com.huawei.hms.scankit.support;

import com.google.zxing.pdf417.encoder.PDF417;
import com.huawei.hms.hmsscankit.WriterException;

import java.nio.charset.Charset;

/**
 * Lays a message out as a PDF417 symbol (rows, columns, error correction, module rows); the symbology
 * itself is com.google.zxing's.
 */
final class CodeEncoder {
    private final PDF417 pdf417 = new PDF417();

    void setCompact(boolean compact) {
        pdf417.setCompact(compact);
    }

    void setErrorLevel(Compaction compaction) {
        // Sets the compaction mode by matching enum constant names, so a local constant with no
        // zxing namesake makes valueOf throw IllegalArgumentException.
        pdf417.setCompaction(com.google.zxing.pdf417.encoder.Compaction.valueOf(compaction.name()));
    }

    void setMargins(int maxCols, int minCols, int maxRows, int minRows) {
        pdf417.setDimensions(maxCols, minCols, maxRows, minRows);
    }

    void setEncoding(Charset charset) {
        pdf417.setEncoding(charset);
    }

    void encode(String msg, int errorCorrectionLevel) throws WriterException {
        try {
            pdf417.generateBarcodeLogic(msg, errorCorrectionLevel);
        } catch (com.google.zxing.WriterException e) {
            // Rewraps the zxing exception as the scan kit's own WriterException, keeping only the
            // message.
            throw new WriterException(e.getMessage());
        }
    }

    com.google.zxing.pdf417.encoder.BarcodeMatrix getMatrix() {
        return pdf417.getBarcodeMatrix();
    }
}
