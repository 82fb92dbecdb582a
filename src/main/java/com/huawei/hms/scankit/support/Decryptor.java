package com.huawei.hms.scankit.support;

/**
 * A cipher of the reporting stack. Its implementations name the same three slots differently: the AES cipher
 * decrypts with decrypt and encrypts with decryptWithKey (bytes) and decryptText (text); the RSA cipher
 * cannot decrypt (decryptText) and encrypts with decryptBytes and decryptString. The defaults map each name to
 * the implementation's own slot; {@link #encrypt} encrypts text with either.
 */
interface Decryptor {
    String decryptText(String key, String text);

    default String decrypt(String key, String data) {
        return decryptText(key, data);
    }

    default String decryptWithKey(String key, byte[] data) {
        return decryptBytes(key, data);
    }

    default String decryptBytes(String key, byte[] data) {
        return decryptWithKey(key, data);
    }

    default String decryptString(String key, String text) {
        return decryptText(key, text);
    }

    default String encrypt(String key, String text) {
        return decryptString(key, text);
    }
}
