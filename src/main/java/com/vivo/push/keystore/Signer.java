package com.vivo.push.keystore;

import java.security.PublicKey;

/** Signs what the client sends with the device's key pair, and checks signatures. */
public interface Signer {
    String sign(String content);

    PublicKey getPublicKey();

    boolean verify(byte[] data, PublicKey publicKey, byte[] signature);
}
