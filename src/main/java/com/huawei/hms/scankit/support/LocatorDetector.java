/*
 * Runs com.google.zxing's PDF417 Detector on a BitMatrix by copying it into a zxing matrix, which
 * the detector gets from a binarizer whose getBlackMatrix returns that copy. The corners of each
 * symbol found are converted to ScanPoint arrays, with null corners kept, and the detector's
 * matrix is converted back. The rotation of the latest detect call sits in a static field, so
 * isRotated must be read after detect and before a later call replaces it. PointsBuilder uses
 * toZxing as well.
 */
package com.huawei.hms.scankit.support;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.pdf417.detector.Detector;
import com.google.zxing.pdf417.detector.PDF417DetectorResult;
import com.huawei.hms.scankit.aiscan.common.DecodeHintType;
import com.huawei.hms.scankit.aiscan.common.ScanException;
import com.huawei.hms.scankit.aiscan.common.ScanPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Finds PDF417 symbols (start and stop patterns) in a black-and-white image; the search itself is
 * com.google.zxing's. The image may be searched turned by 180 degrees; {@link #isRotated()} then tells so.
 */
final class LocatorDetector {
    private static volatile boolean rotated;

    private LocatorDetector() {
    }

    static DetectorResult detect(BitMatrix image, Map<DecodeHintType, ?> hints, boolean multiple)
            throws ScanException {
        final com.google.zxing.common.BitMatrix bits = toZxing(image);
        BinaryBitmap bitmap = new BinaryBitmap(new GlobalHistogramBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), new int[image.getWidth() * image.getHeight()])) {
            @Override
            public com.google.zxing.common.BitMatrix getBlackMatrix() {
                return bits;
            }
        });
        PDF417DetectorResult found;
        try {
            // When multiple is true, the detector is asked for every symbol in the image rather
            // than just the first.
            found = Detector.detect(bitmap, null, multiple);
        } catch (NotFoundException e) {
            throw ScanException.create();
        }
        // Only a 180-degree result sets the flag; any other rotation clears it.
        rotated = found.getRotation() == 180;
        List<ScanPoint[]> points = new ArrayList<>();
        for (com.google.zxing.ResultPoint[] corners : found.getPoints()) {
            ScanPoint[] converted = new ScanPoint[corners.length];
            for (int i = 0; i < corners.length; i++) {
                // Corners the detector left null stay null rather than becoming points.
                converted[i] = corners[i] == null ? null : new ScanPoint(corners[i].getX(), corners[i].getY());
            }
            points.add(converted);
        }
        return new DetectorResult(fromZxing(found.getBits()), points);
    }

    static boolean isRotated() {
        return rotated;
    }

    /**
     * Copies bit by bit, so the cost grows with width times height; the input matrix is only read.
     */
    static com.google.zxing.common.BitMatrix toZxing(BitMatrix image) {
        com.google.zxing.common.BitMatrix bits =
                new com.google.zxing.common.BitMatrix(image.getWidth(), image.getHeight());
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                if (image.get(x, y)) {
                    bits.set(x, y);
                }
            }
        }
        return bits;
    }

    private static BitMatrix fromZxing(com.google.zxing.common.BitMatrix bits) {
        BitMatrix image = new BitMatrix(bits.getWidth(), bits.getHeight());
        for (int y = 0; y < bits.getHeight(); y++) {
            for (int x = 0; x < bits.getWidth(); x++) {
                if (bits.get(x, y)) {
                    image.set(x, y);
                }
            }
        }
        return image;
    }
}
