/*
 * Makes lowercase hex MD5 digests of UTF-8 text, and random 32-character hex ids from a UUID with
 * its dashes removed.
 */
package com.igexin.base.hash;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

// Hex MD5 digests (keys and tokens made from ids) and random ids.
public final class HashUtil {
    private HashUtil() {
    }

    public static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // Each byte gives two hex digits, so a digest is always 32 characters.
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, a null text included, gives null.
            return null;
        }
    }

    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
