package com.vivo.push.keystore;

/** A holder of the client's device key; the first commit's holder exposes no operation. */
public interface KeyProvider {
}
