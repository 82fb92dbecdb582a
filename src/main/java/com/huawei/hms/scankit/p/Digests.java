/*
 * Hashes a string to hex and derives a hex key from a password and salt. The algorithm names,
 * charset, log tag and messages all come from decoded strings, and both methods pass the raw bytes
 * to HexUtil.toHex.
 */
package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class Digests {
    public static String digest(String input) {
        String tag = StringDecoder._se_v1("").intern();
        String algorithm = StringDecoder._se_v1("").intern();

        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            String message = StringDecoder._se_v1("").intern();
            AnalyticsLog.warn(tag, message);
            // A missing algorithm logs a warning and yields an empty string rather than throwing.
            return "";
        }

        String charset = StringDecoder._se_v1("").intern();

        try {
            // The bytes depend on the decoded charset, so a hash is only comparable with hashes
            // made under that same charset.
            byte[] hash = digest.digest(input.getBytes(charset));
            return HexUtil.toHex(hash);
        } catch (UnsupportedEncodingException e) {
            String message = StringDecoder._se_v1("").intern();
            AnalyticsLog.warn(tag, message);
            return "";
        }
    }

    // Derives a 128-bit key from the password and salt with 10000 iterations.
    public static String deriveKey(char[] password, byte[] salt) {
        String tag = StringDecoder._se_v1("").intern();

        PBEKeySpec spec = new PBEKeySpec(password, salt, 10000, 128);

        String algorithm = StringDecoder._se_v1("").intern();

        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance(algorithm);
            byte[] key = factory.generateSecret(spec).getEncoded();
            return HexUtil.toHex(key);
        } catch (InvalidKeySpecException e) {
            String message = StringDecoder._se_v1("").intern();
            AnalyticsLog.error(tag, message);
        } catch (NoSuchAlgorithmException e) {
            String message = StringDecoder._se_v1("").intern();
            AnalyticsLog.error(tag, message);
        }

        // Either caught failure logs an error and falls through to here, so callers get null,
        // unlike the empty string that digest returns.
        return null;
    }
}
