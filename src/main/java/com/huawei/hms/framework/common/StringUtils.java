package com.huawei.hms.framework.common;

import java.nio.charset.StandardCharsets;

public final class StringUtils {
    private StringUtils() {
    }

    public static String byte2Str(byte[] bytes) {
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
    }

    // Hides digits, which may carry addresses or ids, in a message that is reported.
    public static String anonymizeMessage(String message) {
        return message == null ? "" : message.replaceAll("[0-9]", "*");
    }
}
