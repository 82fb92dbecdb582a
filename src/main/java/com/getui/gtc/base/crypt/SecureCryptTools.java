/*
 * Encrypts local data with one AES-128 key kept in the "gtc_secure" preferences. The first
 * getInstance makes that key and saves it Base64-encoded, and later ones reload it. Each encrypt
 * picks a fresh random 16-byte IV and puts it before the CBC ciphertext, and decrypt splits it off
 * again.
 */
package com.getui.gtc.base.crypt;

import android.content.SharedPreferences;
import android.util.Base64;

import com.getui.gtc.base.GtcProvider;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * 本地数据加密：AES/CBC，密钥首次使用时生成并保存在应用私有目录，随机 IV 放在密文前
 */
public final class SecureCryptTools {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static SecureCryptTools instance;

    private final SecretKey key;

    private SecureCryptTools() throws GeneralSecurityException {
        // GtcProvider's context must be set before the first getInstance; mode 0 is the private
        // mode.
        SharedPreferences prefs = GtcProvider.context().getSharedPreferences("gtc_secure", 0);
        String stored = prefs.getString("key", null);
        if (stored == null) {
            SecretKey generated = CryptTools.generateKey("AES", 128);
            prefs.edit().putString("key", Base64.encodeToString(generated.getEncoded(), Base64.NO_WRAP)).apply();
            key = generated;
        } else {
            key = CryptTools.wrapperKey("AES", Base64.decode(stored, Base64.NO_WRAP));
        }
    }

    public static synchronized SecureCryptTools getInstance() throws GeneralSecurityException {
        if (instance == null) {
            instance = new SecureCryptTools();
        }
        return instance;
    }

    public byte[] encrypt(byte[] data) throws GeneralSecurityException {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] encrypted = CryptTools.encrypt(TRANSFORMATION, key, new IvParameterSpec(iv), data);
        // The layout is IV then ciphertext: 20 bytes of input pad to 32, so the output is 48
        // bytes.
        byte[] out = new byte[16 + encrypted.length];
        System.arraycopy(iv, 0, out, 0, 16);
        System.arraycopy(encrypted, 0, out, 16, encrypted.length);
        return out;
    }

    public byte[] decrypt(byte[] data) throws GeneralSecurityException {
        // Input shorter than 16 bytes throws IllegalArgumentException here, before any decryption.
        IvParameterSpec iv = new IvParameterSpec(data, 0, 16);
        byte[] body = new byte[data.length - 16];
        System.arraycopy(data, 16, body, 0, body.length);
        return CryptTools.decrypt(TRANSFORMATION, key, iv, body);
    }
}
