/*
 * Holds a decoded code's raw bytes and text, set once by the constructor and returned as given,
 * nulls included.
 */
package com.huawei.hms.scankit.aiscan.common;

/**
 * What a code's codewords decode to.
 */
public final class DecoderResult {
    private final byte[] rawBytes;
    private final String text;

    public DecoderResult(byte[] rawBytes, String text) {
        this.rawBytes = rawBytes;
        this.text = text;
    }

    public byte[] getRawBytes() {
        return rawBytes;
    }

    public String getText() {
        return text;
    }
}
