package com.meizu.cloud.pushsdk.platform;

import java.util.Locale;

/** Older push ids carry the device id in lower case; the current form starts with it as the device reports it, in upper case. */
public class PushIdConverter {
    public static String convert(String pushId) {
        return pushId == null ? null : pushId.toUpperCase(Locale.US);
    }
}
