package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.aiscan.common.ScanPoint;

import java.util.List;

/**
 * The PDF417 symbols found in an image: the matrix searched and, per symbol, its eight corner points.
 */
final class DetectorResult {
    private final BitMatrix bits;
    private final List<ScanPoint[]> points;

    DetectorResult(BitMatrix bits, List<ScanPoint[]> points) {
        this.bits = bits;
        this.points = points;
    }

    BitMatrix getBits() {
        return bits;
    }

    List<ScanPoint[]> getPoints() {
        return points;
    }
}
