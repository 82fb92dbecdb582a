/*
 * Static helpers that convert bytes to and from hex and Base64 text, and draw random bytes from
 * one shared SecureRandom.
 */
package com.huawei.hms.scankit.support;

import android.util.Base64;

import java.security.SecureRandom;

/**
 * Hex and Base64 codings, and random IVs.
 */
final class Codec {
    private static final SecureRandom RANDOM = new SecureRandom();

    private Codec() {
    }

    static byte[] hexToBytes(String hex) {
        // Null, odd-length or non-hex input yields an empty array rather than an exception; "0aFf"
        // gives {0x0a, (byte) 0xff}.
        if (hex == null || hex.length() % 2 != 0) {
            return new byte[0];
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                return new byte[0];
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }

    static String bytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking after the shift keeps the sign bits out, and forDigit writes lowercase, so
            // the byte -1 becomes "ff".
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }

    static byte[] generateIv() {
        return randomBytes(16);
    }

    static byte[] randomBytes(int count) {
        byte[] bytes = new byte[count];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    /** Base64 text (a public key, say) to bytes. */
    static byte[] decode(String text) {
        try {
            // Malformed Base64 throws IllegalArgumentException, which is turned into an empty
            // array, so callers cannot tell bad input from empty input.
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }

    static String encode(byte[] bytes) {
        // NO_WRAP keeps the output on one line, with no line breaks.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
