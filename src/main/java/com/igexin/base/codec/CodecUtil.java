package com.igexin.base.codec;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

// Base64 of texts and bytes, and a null-safe compare.
public final class CodecUtil {
    private CodecUtil() {
    }

    // null when the bytes are not Base64
    public static byte[] decodeBytes(byte[] data) {
        try {
            return Base64.decode(data, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // the text's bytes in the charset (UTF-8 when none is named) as Base64
    public static String encodeString(String text, String charset) {
        if (text == null) {
            return "";
        }
        Charset cs = TextUtils.isEmpty(charset) ? StandardCharsets.UTF_8 : Charset.forName(charset);
        return Base64.encodeToString(text.getBytes(cs), Base64.NO_WRAP);
    }

    public static boolean safeEquals(String a, String b) {
        return TextUtils.equals(a, b);
    }
}
