package com.igexin.base.core.crypto;

import com.igexin.base.util.rc4.Rc4Cipher;

// The push SDK's symmetric cipher for stored values and files: RC4 under the bytes of a text key.
public final class CryptoUtil {
    private CryptoUtil() {
    }

    public static byte[] encrypt(byte[] data, String key) {
        return Rc4Cipher.rc4Crypt(data, key.getBytes());
    }

    public static byte[] decrypt(byte[] data, String key) {
        return Rc4Cipher.rc4Crypt(data, key.getBytes());
    }
}
