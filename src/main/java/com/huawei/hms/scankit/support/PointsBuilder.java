/*
 * Adapts com.google.zxing's PDF417ScanningDecoder to this package. The image goes through
 * LocatorDetector.toZxing, each ScanPoint becomes a ResultPoint, and the decoder's raw bytes and
 * text come back as a DecoderResult. Each of the three zxing failures is rethrown as a
 * ScanException named after its simple class name, such as ChecksumException.
 */
package com.huawei.hms.scankit.support;

import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.pdf417.decoder.PDF417ScanningDecoder;
import com.huawei.hms.scankit.aiscan.common.DecodeHintType;
import com.huawei.hms.scankit.aiscan.common.DecoderResult;
import com.huawei.hms.scankit.aiscan.common.ScanException;
import com.huawei.hms.scankit.aiscan.common.ScanPoint;

import java.util.Map;

/**
 * Reads a found PDF417 symbol, given its corners and module width range, into its text and bytes; the reading
 * (codewords, row numbers, error correction) is com.google.zxing's.
 */
final class PointsBuilder {
    private PointsBuilder() {
    }

    static DecoderResult decode(BitMatrix image, ScanPoint topLeft, ScanPoint bottomLeft, ScanPoint topRight,
                                ScanPoint bottomRight, int minCodewordWidth, int maxCodewordWidth,
                                Map<DecodeHintType, ?> hints) throws ScanException {
        try {
            com.google.zxing.common.DecoderResult result = PDF417ScanningDecoder.decode(
                    LocatorDetector.toZxing(image), toZxing(topLeft), toZxing(bottomLeft), toZxing(topRight),
                    toZxing(bottomRight), minCodewordWidth, maxCodewordWidth);
            // Only the raw bytes and the text are kept from the zxing result.
            return new DecoderResult(result.getRawBytes(), result.getText());
        } catch (NotFoundException | FormatException | ChecksumException e) {
            throw ScanException.create(e.getClass().getSimpleName());
        }
    }

    private static com.google.zxing.ResultPoint toZxing(ScanPoint point) {
        // Null stays null, so a corner the detector did not find reaches the decoder as missing.
        return point == null ? null : new com.google.zxing.ResultPoint(point.getX(), point.getY());
    }
}
