package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.Digests;

/**
 * Keys and ciphers of the reporting stack: random hex keys, key derivation, signing, and the AES (events) and
 * RSA (session key) ciphers.
 */
final class SecureStore {
    private static final SecureStore INSTANCE = new SecureStore();

    /** Kinds of key material: a session key, or the cipher that wraps it. */
    enum Type { KEY, CIPHER }

    /** The cipher of stored events. */
    enum CipherType { DEFAULT }

    /** Stored key parts: each is {@link #length} random bytes. */
    static final class SettingsEntry {
        static final int length = 32;

        private SettingsEntry() {
        }
    }

    private SecureStore() {
    }

    static SecureStore getInstance() {
        return INSTANCE;
    }

    /** count random bytes, as hex. */
    String generateRandom(int count) {
        return Codec.bytesToHex(Codec.randomBytes(count));
    }

    byte[] toBytes(String hex) {
        return Codec.hexToBytes(hex);
    }

    String deriveKey(char[] password, byte[] salt) {
        return Digests.deriveKey(password, salt);
    }

    /** A new 128-bit session key, as hex. */
    String generateKey(Type type) {
        return generateRandom(16);
    }

    /** A digest of the text, as hex. */
    String sign(String text) {
        return Digests.digest(text);
    }

    Decryptor getCipher(Type type) {
        return new RsaDecryptor();
    }

    Decryptor getCipher(CipherType type) {
        return new AesStringCipher();
    }
}
