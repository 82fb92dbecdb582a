/*
 * Static helpers for text encoding: URL-encoding with follow-up substitutions, hashing strings or
 * bytes to a hex string, parsing hex back into bytes, and checking a string for leading and
 * trailing markers. digestString converts text to bytes and hands them to digestToHex, and
 * digestStringLowerCase lowercases that result; these three return null when the input is empty or
 * an encoding or digest step fails.
 */
package com.huawei.updatesdk.strings;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.core.base.log.internal.error.ErrorLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.IllegalFormatException;
import java.util.Locale;

public abstract class CodecUtils {

    public static String urlEncode(String valueToEncode) {
        if (valueToEncode == null)
            return null;

        try {
            // The three replace calls run in order on the already encoded output, so each
            // substitution sees the result of the one before it.
            return URLEncoder
                    .encode(valueToEncode, StringDecoder.decode("").intern())
                    .replace(StringDecoder.decode("").intern(), StringDecoder.decode("").intern())
                    .replace(StringDecoder.decode("").intern(), StringDecoder.decode("").intern())
                    .replace(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        } catch (UnsupportedEncodingException e) {
            ErrorLogger.error(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), e);
            return null;
        }
    }

    public static String digestToHex(byte[] value) {
        final String tag = StringDecoder.decode("").intern();
        String digest = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(StringDecoder.decode("").intern());
            messageDigest.update(value);
            StringBuilder builder = new StringBuilder(256);
            for (byte b : messageDigest.digest()) {
                // Each digest byte is formatted separately with the same format string and
                // appended in digest order.
                final String formatter = StringDecoder.decode("").intern();
                builder.append(String.format(Locale.ENGLISH, formatter, b));
            }
            digest = builder.toString();
        } catch (NoSuchAlgorithmException e) {
            ErrorLogger.warn(tag, StringDecoder.decode("").intern());
        } catch (IllegalFormatException e) {
            ErrorLogger.warn(tag, StringDecoder.decode("").intern());
        } catch (Exception e) {
            ErrorLogger.warn(tag, StringDecoder.decode("").intern());
        }
        return digest;
    }

    public static String digestStringLowerCase(String value) {
        String str = digestString(value);
        // Null from digestString passes through unchanged; lowercasing uses the device's default
        // locale.
        return str == null ? null : str.toLowerCase(Locale.getDefault());
    }

    public static byte[] hexToBytes(String hexDumpText) {
        // A null argument fails here with NullPointerException; len rounds down, so an odd
        // trailing character is dropped, e.g. "ABC" yields one byte.
        char[] chars = hexDumpText.toCharArray();
        int len = chars.length / 2;
        byte[] hexToBytes = new byte[len];

        for (int i = 0; i < len; ++i) {
            int value = Character.digit(chars[2 * i], 16) << 4;
            value = value | Character.digit(chars[2 * i + 1], 16);
            // Values above 127 are moved into the signed byte range, e.g. "FF" gives 255, stored
            // as 255 - 256 = -1.
            if (value > 0x7F)
                value = value - 0x100;
            hexToBytes[i] = (byte) value;
        }

        return hexToBytes;
    }

    public static boolean startsAndEndsWithMarkers(String string) {
        // Both checks use the trimmed string, so surrounding whitespace does not affect the
        // result; null gives false.
        return string != null && string.trim().startsWith(StringDecoder.decode("").intern())
                && string.trim().endsWith(StringDecoder.decode("").intern());
    }

    public static String digestString(String sinput) {
        // isEmpty covers both null and "", so neither reaches the byte conversion.
        if (TextUtils.isEmpty(sinput)) {
            return null;
        }
        byte[] source = null;
        try {
            source = sinput.getBytes(StringDecoder.decode("").intern());
        } catch (UnsupportedEncodingException e) {
            ErrorLogger.warn(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            return null;
        }
        return digestToHex(source);
    }
}
