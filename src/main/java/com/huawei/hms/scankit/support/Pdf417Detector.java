/*
 * Locates PDF417 symbols in a bit matrix and decodes each into an AiScanFrame. detect asks
 * LocatorDetector for candidate point sets, derives minimum and maximum module widths from
 * horizontal spans between paired points, decodes the shared bits with PointsBuilder, then maps
 * rotated points back, fills a missing side from the opposite one and records a frame. decode runs
 * detect for a single symbol and returns the first frame or throws ScanException.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.aiscan.common.AiScanFrame;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.BarcodeReader;
import com.huawei.hms.scankit.aiscan.common.DecodeHintType;
import com.huawei.hms.scankit.aiscan.common.DecoderResult;
import com.huawei.hms.scankit.aiscan.common.ScanException;
import com.huawei.hms.scankit.aiscan.common.ScanPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Provides Pdf417 detector as an entry
 *
 * when scanning pdf417
 *
 */
public final class Pdf417Detector implements BarcodeReader {
    /**
     * empty results
     */
    private static final AiScanFrame[] emptyResults = new AiScanFrame[0];

    /**
     * Absolute horizontal distance truncated to int; a missing point counts as 0 so it cannot
     * raise the maximum.
     */
    private static int xDifference(ScanPoint a, ScanPoint b) {
        if (a != null && b != null) {
            return (int) Math.abs(a.getX() - b.getX());
        }
        return 0;
    }

    // The distances between points 6/2 and 7/3 are scaled by 17/18.
    private static int maxModuleWidth(ScanPoint[] rawPoints) {
        // Multiplying before dividing keeps integer precision. Example: spans 0/4=90, 6/2=72,
        // 1/5=88, 7/3=54 give 72*17/18=68 and 54*17/18=51, so the maximum is 90.
        return Math.max(Math.max(xDifference(rawPoints[0], rawPoints[4]),
            xDifference(rawPoints[6], rawPoints[2]) * 17
                / 18), Math.max(
            xDifference(rawPoints[1], rawPoints[5]),
            xDifference(rawPoints[7], rawPoints[3]) * 17
                / 18));
    }

    /**
     * A missing point gives Integer.MAX_VALUE so that pair cannot become the minimum.
     */
    private static int xDifferenceOrMax(ScanPoint a, ScanPoint b) {
        if (a != null && b != null) {
            return (int) Math.abs(a.getX() - b.getX());
        }
        return Integer.MAX_VALUE;
    }

    // The distances between points 6/2 and 7/3 are scaled by 17/18.
    private static int minModuleWidth(ScanPoint[] rawPoints) {
        // With the same spans as the maximum example (90, 72, 88, 54) this returns min(90, 68, 88,
        // 51) = 51.
        return Math.min(Math.min(xDifferenceOrMax(rawPoints[0], rawPoints[4]),
            xDifferenceOrMax(rawPoints[6], rawPoints[2]) * 17
                / 18), Math.min(
            xDifferenceOrMax(rawPoints[1], rawPoints[5]),
            xDifferenceOrMax(rawPoints[7], rawPoints[3]) * 17
                / 18));
    }

    private static AiScanFrame[] detect(BitMatrix image, Map<DecodeHintType, ?> hints,
                                                  boolean multiple) throws ScanException {
        List<AiScanFrame> result = new ArrayList<>();
        // The multiple flag is passed straight through; a single bit matrix from the result serves
        // every point set.
        DetectorResult detectorResult = LocatorDetector.detect(image, hints, multiple);
        for (ScanPoint[] rawPoints : detectorResult.getPoints()) {

            // Decoding uses points 4 to 7 and runs before the rotation fix below, so it sees the
            // detector's own coordinates.
            DecoderResult ret = PointsBuilder.decode(detectorResult.getBits(),
                    rawPoints[4], rawPoints[5],
                    rawPoints[6], rawPoints[7],
                    minModuleWidth(rawPoints), maxModuleWidth(rawPoints), hints);
            // Rotate the points by 180 degrees back into the image's coordinates.
            if (LocatorDetector.isRotated()) {
                for (int i = 0; i < rawPoints.length; i++) {
                    if (null != rawPoints[i]) {
                        // Mirrors through the image centre: in a 100 by 50 image the point (10, 5)
                        // becomes (89, 44); null points are left as they are.
                        rawPoints[i] = new ScanPoint(image.getWidth() - 1 - rawPoints[i]
                                .getX(), image.getHeight() - 1 - rawPoints[i].getY());
                    }
                }

            }

            // A point set of any length other than eight aborts the whole detection with
            // ScanException, discarding frames already collected.
            if (rawPoints.length != 8) {
                throw ScanException.create(StringDecoder.decode("").intern());
            }
            // Fill a missing side with the points of the opposite side.
            if ((rawPoints[0] == null && rawPoints[1] == null && rawPoints[4] == null && rawPoints[5] == null)) {
                rawPoints[0] = rawPoints[6];
                rawPoints[1] = rawPoints[7];
                rawPoints[4] = rawPoints[2];
                rawPoints[5] = rawPoints[3];
            } else if ((rawPoints[2] == null && rawPoints[3] == null && rawPoints[6] == null && rawPoints[7] == null)) {
                rawPoints[2] = rawPoints[4];
                rawPoints[3] = rawPoints[5];
                rawPoints[6] = rawPoints[0];
                rawPoints[7] = rawPoints[1];
            }

            // The frame carries the point array as rotated and filled above, not as the locator
            // first reported it.
            result.add(new AiScanFrame(ret.getText(),
                ret.getRawBytes(), rawPoints,
                BarcodeFormat.PDF_417));

        }

        // Passing the shared zero-length array lets toArray allocate an array of exactly the right
        // size.
        return (AiScanFrame[]) result.toArray(emptyResults);
    }

    @Override
    public AiScanFrame decode(BitMatrix image, Map<DecodeHintType, ?> hints)
            throws ScanException {
        // Single-symbol mode; an empty result or a null first entry ends in a ScanException with
        // no message.
        AiScanFrame[] barcodes = detect(image, hints, false);
        if (barcodes.length == 0 || barcodes[0] == null) {
            throw ScanException.create();
        }
        return barcodes[0];
    }
}
