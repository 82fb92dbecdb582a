/*
 * Holds the working state of one message encoding: the input turned into one char per ISO-8859-1
 * byte, a read position, the growing codeword buffer, and the symbol size picked by
 * FrameSize.findSize. Callers move the position forward through the message and append codewords.
 * After codewords are added, they call updateSymbolInfo so the chosen size grows to fit.
 * setEncodingMode and setDimensionLimits should be called before the first size lookup, because
 * findSize reads them.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import java.nio.charset.StandardCharsets;

final class EncoderContext {
    private final String message;
    private final StringBuilder codewords;
    int position;
    private int newEncoding;
    private FrameSize symbolInfo;
    private int lastEncoding;
    private EncodingMode encodingMode;
    private DimensionLimit minSize;
    private DimensionLimit maxSize;

    EncoderContext(String str) {
        byte[] bytes = str.getBytes(StandardCharsets.ISO_8859_1);
        StringBuilder sb = new StringBuilder(bytes.length);
        for(int i = 0; i < bytes.length; i++) {
            // Masking to 0..255 keeps bytes above 127 from becoming negative values; for example,
            // byte -23 becomes char 233.
            char c = (char)(bytes[i] & 255);
            // characters outside ISO-8859-1 are encoded as '?'
            if (c == 63 && str.charAt(i) != 63) {
                throw new IllegalArgumentException(StringDecoder.decode("").intern());
            }
            sb.append(c);
        }
        this.message = sb.toString();
        this.encodingMode = EncodingMode.DEFAULT;
        this.codewords = new StringBuilder(str.length());
        // -1 means no last encoding is recorded; resetLastEncoding restores this value.
        this.lastEncoding = -1;
    }

    /**
     * No bounds check here: a position at or past the end of the message throws
     * StringIndexOutOfBoundsException.
     */
    public char getCurrentChar() {
        return this.message.charAt(this.position);
    }

    public void appendChar(char c) {
        this.codewords.append(c);
    }

    public void appendString(String value) {
        this.codewords.append(value);
    }

    public int getCodewordCount() {
        return this.codewords.length();
    }

    /**
     * Returns the live buffer, so any change the caller makes is seen by getCodewordCount and
     * updateSymbolInfo.
     */
    public StringBuilder getCodewords() {
        return this.codewords;
    }

    public void setNewEncoding(int newEncoding) {
        this.newEncoding = newEncoding;
    }

    public void resetLastEncoding() {
        this.lastEncoding = -1;
    }

    public void setLastEncoding(int lastEncoding) {
        this.lastEncoding = lastEncoding;
    }

    public int getLastEncoding() {
        return this.lastEncoding;
    }

    public String getMessage() {
        return this.message;
    }

    public void setEncodingMode(EncodingMode encodingMode) {
        this.encodingMode = encodingMode;
    }

    public void setDimensionLimits(DimensionLimit minSize, DimensionLimit maxSize) {
        this.minSize = minSize;
        this.maxSize = maxSize;
    }

    public void clearSymbolInfo() {
        this.symbolInfo = null;
    }

    public void updateSymbolInfo() {
        this.updateSymbolInfo(this.getCodewordCount());
    }

    /**
     * The size is looked up again only when none is set or the length exceeds its capacity, so the
     * chosen size never shrinks. For example, with capacity 8, a length of 8 keeps the current
     * size and a length of 9 triggers a new findSize.
     */
    public void updateSymbolInfo(int length) {
        if (this.symbolInfo == null || length > this.symbolInfo.getCapacity()) {
            this.symbolInfo = FrameSize.findSize(length, this.encodingMode, this.minSize, this.maxSize, true);
        }
    }

    public FrameSize getSymbolInfo() {
        return this.symbolInfo;
    }

    public int getRemainingCharacters() {
        return this.getRemainingLength()-this.position;
    }

    public boolean hasMoreCharacters() {
        return this.position < this.getRemainingLength();
    }

    /**
     * newEncoding takes that many characters off the end of the message. With a message of length
     * 10, newEncoding 2 and position 5, getRemainingCharacters returns 3.
     */
    private int getRemainingLength() {
        return this.message.length()-this.newEncoding;
    }
}
