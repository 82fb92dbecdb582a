package com.huawei.hms.support.log.common;

public final class Base64 {
    private Base64() {
    }

    // Decodes standard base64; IllegalArgumentException for bad input.
    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
