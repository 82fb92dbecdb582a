/*
 * Encodes text as a PDF417 symbol. encode reads the hint map into a CodeEncoder, a quiet zone and
 * an error correction level. encodeScaled then enlarges the encoded matrix by the largest whole
 * factor that fits the requested size. toBitMatrix copies the rows bottom-up into a BitMatrix2
 * with the quiet zone on every side, so the result can be larger than w by h. Any format other
 * than PDF_417 is rejected with IllegalArgumentException.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.nio.charset.Charset;
import java.util.Map;

public final class Pdf417Writer implements CodeWriter {

    private static BitMatrix2 encodeScaled(CodeEncoder enc, String content, int ec, int w, int h, int quiet) throws WriterException {
        enc.encode(content, ec);
        // The base matrix is scaled 1 across and 4 down, and its size decides how many times it
        // fits into w by h.
        byte[][] base = enc.getMatrix().getScaledMatrix(1, 4);
        int scaleX = w / base[0].length;
        int scaleY = h / base.length;
        // Example: a base 100 wide and 60 tall with w 400 and h 300 gives 4 and 5, so the factor
        // is 4 and the matrix is rebuilt at 4 by 16.
        int factor = Math.min(scaleX, scaleY);
        // A factor of 0 or 1 keeps the base matrix rather than shrinking it.
        if (factor <= 1) {
            return toBitMatrix(base, quiet);
        }
        byte[][] scaled = enc.getMatrix().getScaledMatrix(factor, factor * 4);
        return toBitMatrix(scaled, quiet);
    }

    // Copies the rows bottom-up into a matrix with the given padding on every side
    private static BitMatrix2 toBitMatrix(byte[][] bits, int padding) {
        int nativeW = bits[0].length + 2 * padding;
        int nativeH = bits.length + 2 * padding;
        BitMatrix2 target = new BitMatrix2(nativeW, nativeH);
        target.clear();
        // row starts just above the bottom padding and falls as stride rises, so the first encoded
        // row lands at the bottom.
        for (int stride = 0, row = target.getHeight() - padding - 1; stride < bits.length; stride++, row--) {
            byte[] binRow = bits[stride];
            for (int col = 0; col < bits[0].length; col++) {
                if (binRow[col] == 1) {
                    target.set(col + padding, row);
                }
            }
        }
        return target;
    }

    @Override
    public BitMatrix2 encode(String contents, BarcodeFormat format, int w, int h, Map<EncodeHintType, ?> opt)
            throws WriterException {
        if (format != BarcodeFormat.PDF_417) {
            throw new IllegalArgumentException(StringDecoder.decode("").intern() + format);
        }
        CodeEncoder encoder = new CodeEncoder();
        // Unless a hint overrides them, the quiet zone is 30 on each side and the error correction
        // level is 2.
        int pad = 30;
        int ec = 2;
        if (opt != null) {
            if (opt.containsKey(EncodeHintType.COMPACT)) {
                encoder.setCompact(Boolean.valueOf(opt.get(EncodeHintType.COMPACT).toString()).booleanValue());
            }
            if (opt.containsKey(EncodeHintType.ERROR_LEVEL)) {
                encoder.setErrorLevel(Compaction.valueOf(opt.get(EncodeHintType.ERROR_LEVEL).toString()));
            }
            if (opt.containsKey(EncodeHintType.MARGINS)) {
                Margins g = (Margins) opt.get(EncodeHintType.MARGINS);
                encoder.setMargins(g.getLeft(), g.getRight(), g.getTop(), g.getBottom());
            }
            if (opt.containsKey(EncodeHintType.QUIET_ZONE)) {
                // This hint is read through toString and parseInt, so an Integer or a numeric
                // String both work; other text throws NumberFormatException.
                pad = Integer.parseInt(opt.get(EncodeHintType.QUIET_ZONE).toString());
            }
            if (opt.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                ec = Integer.parseInt(opt.get(EncodeHintType.ERROR_CORRECTION).toString());
            }
            if (opt.containsKey(EncodeHintType.CHARACTER_SET)) {
                encoder.setEncoding(Charset.forName(opt.get(EncodeHintType.CHARACTER_SET).toString()));
            }
        }
        return encodeScaled(encoder, contents, ec, w, h, pad);
    }
}
