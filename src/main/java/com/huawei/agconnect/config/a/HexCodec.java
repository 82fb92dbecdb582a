/*
 * Converts between bytes and hex text. Encoding writes two characters per byte from a lookup
 * table, high nibble first. Decoding reads pairs of hex digits back into bytes and throws
 * IllegalArgumentException for an odd length, or for a non-hex character with its index appended
 * to the message.
 */
package com.huawei.agconnect.config.a;

import apkmanager.stringen.v1.StringDecoder;

public class HexCodec {
    private static final char[] a;

    public static String a(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 15 after the shift drops the sign bits; for example, byte -1 gives
            // table index 15 for both characters.
            sb.append(a[(b >> 4) & 15]);
            sb.append(a[b & 15]);
        }
        return sb.toString();
    }

    static {
        String decrypt = StringDecoder._se_v1("");
        a = decrypt.intern().toCharArray();
    }

    public static byte[] a(String hex) {
        return a(hex.toCharArray());
    }

    private static byte[] a(char[] hexChars) {
        if ((hexChars.length & 1) != 0) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }
        byte[] bytes = new byte[hexChars.length >> 1];
        int i = 0;
        for (int index = 0; index < hexChars.length; index++) {
            // Character.digit accepts both letter cases, so 'A' and 'a' both give 10.
            int highDigit = Character.digit(hexChars[index], 16);
            String intern = StringDecoder._se_v1("").intern();
            if (highDigit == -1) {
                throw new IllegalArgumentException(intern + index);
            }
            // The index advances twice per byte, here and in the loop header. The even-length
            // check guarantees the second character exists.
            index++;
            int lowDigit = Character.digit(hexChars[index], 16);
            if (lowDigit == -1) {
                throw new IllegalArgumentException(intern + index);
            }
            // Example: "7f" gives 7 << 4 | 15 = 127.
            bytes[i] = (byte) ((highDigit << 4 | lowDigit) & 255);
            i++;
        }
        return bytes;
    }
}
