/*
 * Hashes strings to lowercase hex and masks strings for logging. digest encodes the text with a
 * fixed charset, runs it through MessageDigest with a fixed algorithm name and hex-encodes the
 * bytes. maskString replaces every second character that matches MASK_PATTERN.
 */
package com.huawei.hms.framework.network.grs.utils;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

public class DigestUtil {
    private static final String TAG = "";
    /**
     * Matched against one character at a time, since maskString tests each character as a
     * one-character string.
     */
    private static final Pattern MASK_PATTERN = Pattern.compile(StringDecoder.decode("").intern());

    public static String digest(String data) {
        return digestWithAlgorithm(data, StringDecoder.decode("").intern());
    }

    private static String digestWithAlgorithm(String data, String algorithm) {
        byte[] bytes;
        try {
            // If the charset is unsupported, bytes stays null and the method falls through to
            // return null.
            bytes = data.getBytes(StringDecoder.decode("").intern());
        } catch (UnsupportedEncodingException e) {
            Logger.w(TAG, StringDecoder.decode("").intern());
            bytes = null;
        }
        if (bytes != null) {
            try {
                return bytesToHex(MessageDigest.getInstance(algorithm).digest(bytes));
            } catch (NoSuchAlgorithmException e) {
                Logger.w(TAG, StringDecoder.decode("").intern());
            }
        }
        // Null means either the encoding or the algorithm lookup failed, so callers must handle
        // it.
        return null;
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 255 turns the signed byte into 0..255, so byte -1 becomes "ff" rather
            // than "ffffffff".
            String hexString = Integer.toHexString(bytes[i] & 255);
            // Values below 16 give a single hex digit, so 10 yields "a" and a decoded prefix is
            // appended before it.
            if (hexString.length() == 1) {
                stringBuffer.append(StringDecoder.decode("").intern());
            }
            stringBuffer.append(hexString);
        }
        return stringBuffer.toString();
    }

    public static String maskString(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        String mask = StringDecoder.decode("").intern();
        // A one-character input is replaced whole by the mask, whether or not it matches the
        // pattern.
        if (text.length() == 1) {
            return mask;
        }
        StringBuffer stringBuffer = new StringBuffer();
        // Starting at 1 leaves the first match unmasked: with matches at positions 0, 2 and 5,
        // only position 2 is masked.
        int matchCount = 1;
        for (int index = 0; index < text.length(); index++) {
            // Characters that don't match are copied unchanged and don't advance the count.
            String current = "" + text.charAt(index);
            if (MASK_PATTERN.matcher(current).matches()) {
                // every second matching character is masked
                if (matchCount % 2 == 0) {
                    current = mask;
                }
                matchCount++;
            }
            stringBuffer.append(current);
        }
        return stringBuffer.toString();
    }
}
