/*
 * Null gives an empty string; otherwise each byte becomes two digits, high nibble first.
 */
package com.huawei.hms.scankit.p;

/**
 * Lower-case hex of bytes.
 */
final class HexUtil {
    private HexUtil() {
    }

    static String toHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask drops sign-extended bits, so byte -1 gives "ff".
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }
}
