package com.meizu.cloud.pushsdk.util;

import android.util.Base64;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Opens a message's authorization parameter with the app's token: the parameter is Base64 of
 * AES/ECB/PKCS5 over the filter JSON, keyed with the MD5 digest of the token.
 */
public class SignatureUtils {
    public static String sign(String key, String packageAuthToken) {
        try {
            byte[] aesKey = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
            byte[] plain = cipher.doFinal(Base64.decode(packageAuthToken, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            DebugLogger.e("SignatureUtils", "cannot open the authorization parameter: " + e);
            return null;
        }
    }
}
