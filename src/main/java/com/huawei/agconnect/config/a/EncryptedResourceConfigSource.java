/*
 * Adds decryption to the resource config source. Construction reads four key parts from resources,
 * hex-decodes them and derives a secret key with SecretKeyDeriver. Reads return plain resource
 * values if any part was missing, and the default if key derivation failed. Otherwise they
 * hex-decode the stored value, decrypt it with the IV carried inside it and cache the result by
 * key under a lock.
 */
package com.huawei.agconnect.config.a;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.H5f363417;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

class EncryptedResourceConfigSource extends ResourceConfigSource {
    /**
     * Cache of decrypted values. Only successful decryptions are stored, so a value that fails is
     * decrypted again on every read.
     */
    private final Map<String, String> a = new HashMap();
    private final Object b = new Object();
    private SecretKey c;
    /**
     * True once all four key parts were found; false means stored values are read as plain text.
     */
    private boolean d;

    EncryptedResourceConfigSource(Context context, String packageName) {
        super(context, packageName);
        this.d = true;
        try {
            String keyPart1 = a(H5f363417._se_v1("").intern());
            String keyPart2 = a(H5f363417._se_v1("").intern());
            String keyPart3 = a(H5f363417._se_v1("").intern());
            String keyPart4 = a(H5f363417._se_v1("").intern());
            if (keyPart1 != null && keyPart2 != null && keyPart3 != null && keyPart4 != null) {
                this.c = SecretKeyDeriver.a(HexCodec.a(keyPart1), HexCodec.a(keyPart2), HexCodec.a(keyPart3), HexCodec.a(keyPart4));
            } else {
                // Key material missing: values are read without decryption
                this.d = false;
            }
        } catch (InvalidKeySpecException | NoSuchAlgorithmException ex) {
            Log.e(H5f363417._se_v1("").intern(), H5f363417._se_v1("").intern());
            // d stays true here, so with a null key every later read logs and returns its default.
            this.c = null;
        }
    }

    /**
     * Reads straight from the parent resource source without decryption; returns null when the key
     * is absent.
     */
    private String a(String key) {
        return super.a(key, null);
    }

    // Layout: one leading byte, a 16-byte IV, then the ciphertext
    private static byte[] a(SecretKey key, byte[] encrypted) throws GeneralSecurityException {
        if (key == null || encrypted == null) {
            throw new NullPointerException(H5f363417._se_v1("").intern());
        }
        // Bytes 1 to 16 are the IV, and byte 0 is skipped. For a 33-byte input, the 16 ciphertext
        // bytes start at offset 17.
        byte[] iv = Arrays.copyOfRange(encrypted, 1, 17);
        Cipher cipher = Cipher.getInstance(H5f363417._se_v1("").intern());
        // Mode 2 is Cipher.DECRYPT_MODE.
        cipher.init(2, key, new IvParameterSpec(iv));
        // The offset is iv.length + 1 = 17, which skips the leading byte and the IV; the length is
        // the rest of the input.
        return cipher.doFinal(encrypted, iv.length + 1, encrypted.length - iv.length - 1);
    }

    @Override 
    public String a(String key, String defValue) {
        String val;
        if (!this.d) {
            String val2 = a(key);
            return val2 != null ? val2 : defValue;
        } else if (this.c == null) {
            Log.e(H5f363417._se_v1("").intern(), H5f363417._se_v1("").intern());
            return defValue;
        } else {
            // Cache check, decryption and insert happen under one lock, so concurrent reads of one
            // key decrypt it at most once.
            synchronized (this.b) {
                String val3 = this.a.get(key);
                if (val3 != null) {
                    return val3;
                }
                String encryptedValue = a(key);
                if (encryptedValue == null) {
                    return defValue;
                }
                try {
                    val = new String(a(this.c, HexCodec.a(encryptedValue)), H5f363417._se_v1("").intern());
                    this.a.put(key, val);
                } catch (GeneralSecurityException | UnsupportedEncodingException ex) {
                    Log.e(H5f363417._se_v1("").intern(), H5f363417._se_v1("").intern());
                    return defValue;
                }
            }
            return val;
        }
    }

    @Override 
    public String toString() {
        return H5f363417._se_v1("").intern() + this.c.hashCode() + H5f363417._se_v1("").intern() + this.d + "";
    }
}
