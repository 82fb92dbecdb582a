/*
 * Hex-encodes bytes, two digits per byte, in upper or lower case.
 */
package com.huawei.appgallery.serviceverifykit.util;

public final class HexUtils {
    private HexUtils() {
    }

    public static String toHexString(byte[] bytes, boolean upperCase) {
        String digits = upperCase ? "0123456789ABCDEF" : "0123456789abcdef";
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xF drops the sign extension; byte -1 gives "ff" rather than a negative
            // index.
            builder.append(digits.charAt((b >> 4) & 0xF)).append(digits.charAt(b & 0xF));
        }
        return builder.toString();
    }
}
