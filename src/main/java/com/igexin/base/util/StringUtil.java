/*
 * Converts between bytes and lowercase hex, and digests UTF-8 text with MD5, giving null if
 * digesting fails.
 */
package com.igexin.base.util;

import java.security.MessageDigest;

/**
 * Hex and digest helpers.
 */
public final class StringUtil {
    private StringUtil() {
    }

    public static String getMD5(String text) {
        try {
            return bytesToHexString(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }

    public static String bytesToHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        // Character.forDigit on each 4-bit half gives lowercase digits, high half first, so byte
        // 0x3A becomes "3a".
        for (byte b : bytes) builder.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        return builder.toString();
    }

    public static byte[] hexStringToBytes(String hex) {
        // Takes digit pairs from the start; an odd last digit is ignored, so "abc" gives the
        // single byte 0xAB.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return bytes;
    }
}
