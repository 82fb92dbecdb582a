/*
 * Concatenates the parameters in the map's iteration order, appends the key and returns the
 * 32-character lowercase hex MD5. A caller that needs a repeatable signature must pass a map with
 * a fixed order.
 */
package com.meizu.cloud.pushsdk.platform;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/** Signs request parameters: MD5 (hex) of "k=v" for each parameter in order, followed by the app key. */
public class SignUtils {
    public static String getSign(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Pairs have no separator: {a=1, b=2} with key k hashes the text a=1b=2k, and a null
            // value appears as the text null.
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        sb.append(key);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
