/*
 * Narrows AiScanFrame to codes whose points are RowPoint values, adding one-letter getters that
 * delegate to the base getters.
 */
package com.huawei.hms.scankit.aiscan.common;

public final class DecodedCode extends AiScanFrame {
    public DecodedCode(String text, byte[] rawBytes, RowPoint[] points, BarcodeFormat format) {
        super(text, rawBytes, points, format);
    }

    public String i() {
        return getText();
    }

    public BarcodeFormat b() {
        return getFormat();
    }

    public byte[] g() {
        return getRawBytes();
    }

    public RowPoint[] h() {
        // The cast succeeds because the only constructor takes a RowPoint[], and the stored array
        // keeps that runtime type.
        return (RowPoint[]) getPoints();
    }
}
