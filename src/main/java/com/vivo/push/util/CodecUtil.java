/*
 * Turns a public key into single-line Base64 and checks RSA signatures made with SHA-256.
 */
package com.vivo.push.util;

import android.util.Base64;
import java.security.PublicKey;
import java.security.Signature;

/** Key encoding and signature checks of the messages between the client and the push service. */
public final class CodecUtil {
    static final String SIGNATURE_ALGORITHM = "SHA256withRSA";

    private CodecUtil() {
    }

    public static String encode(PublicKey key) {
        // NO_WRAP keeps the text on one line; a null key gives null.
        return key == null ? null : Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP);
    }

    public static boolean verify(byte[] data, PublicKey key, byte[] signature) {
        try {
            Signature verifier = Signature.getInstance(SIGNATURE_ALGORITHM);
            verifier.initVerify(key);
            verifier.update(data);
            return verifier.verify(signature);
        } catch (Exception e) {
            Logger.error("CodecUtil", "verify failed", e);
            return false;
        }
    }
}
