package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.SecureConfigCipher;

/**
 * Digests of host names (as the trusted-domain list keeps them) and the cipher of stored keys.
 */
public final class HostCrypto {
    private static final HostCrypto INSTANCE = new HostCrypto();

    /** Kinds of cipher; a is the one of stored keys. */
    public enum CipherKind { a }

    private HostCrypto() {
    }

    public static HostCrypto getInstance() {
        return INSTANCE;
    }

    String digestHost(String host) {
        return Digests.digest(host);
    }

    /** The cipher: a(key, data) decrypts, b(key, data) encrypts. */
    public SecureConfigCipher getCipher(CipherKind kind) {
        return new SecureConfigCipher();
    }
}
