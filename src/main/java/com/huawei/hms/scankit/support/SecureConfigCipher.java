package com.huawei.hms.scankit.support;

/**
 * The cipher of stored keys: a(key, data) decrypts, b(key, data) encrypts (AES, see {@link AesStringCipher}).
 */
public final class SecureConfigCipher {
    private final Decryptor cipher = SecureStore.getInstance().getCipher(SecureStore.CipherType.DEFAULT);

    public String a(String key, String data) {
        return cipher.decrypt(key, data);
    }

    public String b(String key, String data) {
        return cipher.encrypt(key, data);
    }
}
