/*
 * Static helpers for the push SDK's wire data: splitting an address into scheme, host and port,
 * Base64 without line breaks, quiet closing, big-endian numbers written to and read from byte
 * arrays at an offset, and a 7-bit length prefix. Each writer returns the count of bytes written,
 * so callers can add it to their offset.
 */
package com.igexin.base.core.util;

import android.util.Base64;

import java.io.Closeable;

/**
 * Byte and address helpers of the push SDK: "scheme://host:port" splitting, Base64 bodies,
 * big-endian numbers in byte arrays (the writers return the count of bytes written) and
 * 7-bit length prefixes.
 */
public final class AddressParser {
    private AddressParser() {
    }

    /** @return {scheme, host, port}; the scheme is empty when the address has none */
    public static String[] parse(String address) {
        int schemeEnd = address.indexOf("://");
        String scheme = schemeEnd < 0 ? "" : address.substring(0, schemeEnd);
        String rest = schemeEnd < 0 ? address : address.substring(schemeEnd + 3);
        int slash = rest.indexOf('/');
        if (slash >= 0) rest = rest.substring(0, slash);
        int colon = rest.lastIndexOf(':');
        if (colon < 0) return new String[]{scheme, rest, ""};
        return new String[]{scheme, rest.substring(0, colon), rest.substring(colon + 1)};
    }

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }

    public static int writeShort(int value, byte[] target, int offset) {
        target[offset] = (byte) (value >>> 8);
        target[offset + 1] = (byte) value;
        return 2;
    }

    public static int writeInt(int value, byte[] target, int offset) {
        for (int i = 0; i < 4; i++) target[offset + i] = (byte) (value >>> (24 - 8 * i));
        return 4;
    }

    public static int writeLong(long value, byte[] target, int offset) {
        for (int i = 0; i < 8; i++) target[offset + i] = (byte) (value >>> (56 - 8 * i));
        return 8;
    }

    /** unsigned */
    public static int readShort(byte[] source, int offset) {
        // Masking with 0xFF stops sign extension, so bytes 0xFF 0xFE read as 65534.
        return (source[offset] & 0xFF) << 8 | source[offset + 1] & 0xFF;
    }

    public static int readInt(byte[] source, int offset) {
        // The four bytes keep their bit pattern in the int, so values from 0x80000000 up come back
        // negative.
        return (int) (((source[offset] & 0xFFL) << 24) | ((source[offset + 1] & 0xFF) << 16) | ((source[offset + 2] & 0xFF) << 8) | (source[offset + 3] & 0xFF));
    }

    public static long readLong(byte[] source, int offset) {
        long value = 0L;
        for (int i = 0; i < 8; i++) value = (value << 8) | (source[offset + i] & 0xFFL);
        return value;
    }

    public static int copyBytes(byte[] source, int sourceOffset, byte[] target, int targetOffset, int length) {
        System.arraycopy(source, sourceOffset, target, targetOffset, length);
        return length;
    }

    public static byte[] intToBytes(int value) {
        byte[] data = new byte[4];
        writeInt(value, data, 0);
        return data;
    }

    /** 7 bits a byte, most significant first; every byte but the last has its high bit set */
    public static byte[] encodeLength(int length) {
        int count = 1;
        // Counts the 7-bit groups: for 300, 300>>>7 is 2 and 2>>>7 is 0, so two bytes.
        for (int rest = length >>> 7; rest != 0; rest >>>= 7) count++;
        byte[] data = new byte[count];
        for (int i = count - 1; i >= 0; i--) {
            // Fills from the end: for 300 the last byte is 300&0x7F = 0x2C and the first is 2|0x80
            // = 0x82, giving 0x82 0x2C.
            data[i] = (byte) (length & 0x7F | (i == count - 1 ? 0 : 0x80));
            length >>>= 7;
        }
        return data;
    }
}
