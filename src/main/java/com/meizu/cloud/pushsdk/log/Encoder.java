package com.meizu.cloud.pushsdk.log;

import android.util.Base64;

/** Masks a log line: each byte is xor-ed with the key, cycled, and the result is Base64 text. */
class Encoder {
    private final byte[] key;

    Encoder(String key) {
        this.key = key.getBytes();
    }

    String encode(byte[] data) {
        byte[] out = data.clone();
        for (int i = 0; key.length > 0 && i < out.length; i++) {
            out[i] ^= key[i % key.length];
        }
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }
}
