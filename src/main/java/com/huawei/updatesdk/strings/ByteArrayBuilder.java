/*
 * Accumulates bytes in a growable array through append, then turns the filled part into a String
 * with toText; toHex is a standalone helper that renders any byte array as uppercase hexadecimal.
 */
package com.huawei.updatesdk.strings;

import apkmanager.stringen.v1.StringDecoder;

import java.io.UnsupportedEncodingException;

public class ByteArrayBuilder {
    private int initialCapacity = 0x400;
    private int count = 0;
    private byte[] buffer = new byte[initialCapacity];

    public static String toHex(byte[] data) {
        char[] chars = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C',
                'D', 'E', 'F' };

        char[] encoded = new char[data.length * 2];
        int index = 0;
        for (byte datum : data) {
            // Each byte yields two characters, high nibble first; the unsigned shift plus mask
            // keeps negative bytes in range, so byte -1 becomes "FF".
            encoded[index++] = chars[(datum >>> 4) & 0x0F];
            encoded[index++] = chars[datum & 0x0F];
        }

        return String.valueOf(encoded);
    }

    public String toText() {
        // Returns null rather than an empty string when nothing was appended.
        if (count <= 0) {
            return null;
        }
        String result = null;
        try {
            result = new String(buffer, 0, count, StringDecoder.decode("").intern());
        } catch (UnsupportedEncodingException e) {
            // Ignore.
        }
        return result;
    }

    public void append(byte[] data, int dataLen) {
        if (dataLen <= 0) {
            return;
        }
        if (buffer.length - count >= dataLen) {
            System.arraycopy(data, 0, buffer, count, dataLen);
        } else {
            // grow to twice the combined size
            byte[] temp = new byte[(buffer.length + dataLen) << 1];
            System.arraycopy(buffer, 0, temp, 0, count);
            System.arraycopy(data, 0, temp, count, dataLen);
            buffer = temp;
        }

        count += dataLen;
    }
}
