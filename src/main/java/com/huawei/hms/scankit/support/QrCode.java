/*
 * Holds the settings chosen while encoding a QR symbol (mode, error correction level, version and
 * mask pattern) together with its module matrix, all filled in through setters.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

public final class QrCode {

    private Mode mode;

    private ErrorCorrectionLevel ecLevel;

    private Version version;

    private int maskPattern;

    private ByteMatrix matrix;

    public QrCode() {
        // -1 marks the mask as not yet chosen, and isValidMaskPattern rejects it.
        maskPattern = -1;
    }


    public static boolean isValidMaskPattern(int maskPattern) {
        // Accepts 0 through 7, the eight QR mask patterns: 7 passes, while 8 and -1 fail.
        return maskPattern >= 0 && maskPattern < 8;
    }


    public ByteMatrix getMatrix() {
        return matrix;
    }

    public void setMatrix(ByteMatrix smatrix) {
        this.matrix = smatrix;
    }

    public void setECLevel(ErrorCorrectionLevel ecLevel) {
        this.ecLevel = ecLevel;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setVersion(Version version) {
        this.version = version;
    }

    public void setMaskPattern(int m) {
        // Stored without a range check, so isValidMaskPattern is how a value can be checked.
        this.maskPattern = m;
    }

    @Override
    public String toString() {
        // Each setting follows a decoded label, with one further decoded string at the start and
        // end.
        StringBuilder result = new StringBuilder(200);
        result.append(StringDecoder.decode("").intern());
        result.append(StringDecoder.decode("").intern()).append(mode);
        result.append(StringDecoder.decode("").intern()).append(ecLevel);
        result.append(StringDecoder.decode("").intern()).append(version);
        result.append(StringDecoder.decode("").intern()).append(maskPattern);
        result.append(StringDecoder.decode("").intern());
        return result.toString();
    }
}
