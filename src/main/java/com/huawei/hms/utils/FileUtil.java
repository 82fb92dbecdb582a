/*
 * Checks a file's content against an expected SHA-256 hex string.
 */
package com.huawei.hms.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FileUtil {
    private FileUtil() {
    }

    // Whether the file's SHA-256, in hex, is the given hash (case ignored).
    public static boolean verifyHash(String hash, File file) {
        // A missing file or a directory fails here without being opened.
        if (hash == null || file == null || !file.isFile()) {
            return false;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // The file is read in 8 KB chunks, so memory use does not grow with file size.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xFF makes the byte non-negative, so "%02x" gives two digits, for
                // example byte -1 becomes "ff" and byte 10 becomes "0a".
                hex.append(String.format("%02x", b & 0xFF));
            }
            // The built string is lowercase, and ignoring case also accepts an uppercase expected
            // hash.
            return hex.toString().equalsIgnoreCase(hash);
        } catch (IOException | NoSuchAlgorithmException e) {
            // A read error or a missing algorithm counts as a mismatch, not an exception.
            return false;
        }
    }
}
