/*
 * Holds one decoded code's text, raw bytes, corner points and barcode format in final fields. Each
 * value has two getters with different names that return the same field, so either naming gives
 * identical data. Arrays are returned as stored, not copied, so a caller can change them.
 */
package com.huawei.hms.scankit.aiscan.common;

/**
 * A decoded code: its text, raw bytes, corner points and format.
 */
public class AiScanFrame {
    private final String text;
    private final byte[] rawBytes;
    private final ScanPoint[] points;
    private final BarcodeFormat format;

    public AiScanFrame(String text, byte[] rawBytes, ScanPoint[] points, BarcodeFormat format) {
        this.text = text;
        this.rawBytes = rawBytes;
        this.points = points;
        this.format = format;
    }

    public String getText() {
        return text;
    }

    /**
     * Returns the same field as getText.
     */
    public String getOriginalValue() {
        return text;
    }

    public BarcodeFormat getFormat() {
        return format;
    }

    public BarcodeFormat getBarcodeFormat() {
        return format;
    }

    public byte[] getRawBytes() {
        return rawBytes;
    }

    public byte[] getOriginalBytes() {
        return rawBytes;
    }

    public ScanPoint[] getPoints() {
        return points;
    }

    public ScanPoint[] getResultPoints() {
        return points;
    }
}
