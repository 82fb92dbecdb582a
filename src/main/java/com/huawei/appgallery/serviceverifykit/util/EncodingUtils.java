/*
 * Wraps Android's Base64 decoding so that malformed input gives null instead of an exception;
 * decode simply calls decodeBase64.
 */
package com.huawei.appgallery.serviceverifykit.util;

import android.util.Base64;

public final class EncodingUtils {
    private EncodingUtils() {
    }

    // Standard base64; null for text that is not base64.
    public static byte[] decodeBase64(String text) {
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static byte[] decode(String text) {
        return decodeBase64(text);
    }
}
