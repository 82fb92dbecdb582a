package com.huawei.hms.scankit.aiscan.common;

public final class x extends AiScanFrame {
    public x(String text, byte[] rawBytes, z[] points, BarcodeFormat format) {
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

    public z[] h() {
        return (z[]) getPoints();
    }
}
