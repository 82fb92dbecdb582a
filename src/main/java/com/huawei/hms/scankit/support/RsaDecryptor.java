/*
 * Turns a key string and a byte payload into a string result. decryptBytes decodes the key with
 * Codec.decode, parses it as an X.509-encoded public key, runs a Cipher over the payload with that
 * key, and encodes the output with Codec.encode. decryptString converts its text to bytes with a
 * named charset and delegates to decryptBytes, while decryptText only logs a warning. The checked
 * exceptions caught here are logged through ReportLog and turned into an empty string or array
 * instead of being thrown.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaDecryptor implements Decryptor {
    /**
     * Wraps the raw bytes in an X509EncodedKeySpec and asks KeyFactory for a public key. An
     * unknown algorithm or a malformed spec is thrown to decryptBytes.
     */
    private PublicKey parsePublicKey(byte[] publicKey) throws NoSuchAlgorithmException, InvalidKeySpecException {
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKey);
        return KeyFactory.getInstance(StringDecoder.decode("").intern()).generatePublic(keySpec);
    }

    /**
     * Returns the cipher output, or an empty array after logging when the key is null or a caught
     * cipher exception occurs.
     */
    private byte[] rsaDecrypt(byte[] data, PublicKey publicKey) {
        try {
            if (publicKey != null) {
                Cipher cipher = Cipher.getInstance(StringDecoder.decode("").intern());
                // Mode 1 is Cipher.ENCRYPT_MODE, and it is used here with the public key.
                cipher.init(1, publicKey);
                return cipher.doFinal(data);
            }
            // A null key is routed into the UnsupportedEncodingException handler below, so it is
            // logged like the other failures.
            throw new UnsupportedEncodingException(StringDecoder.decode("").intern());
        } catch (UnsupportedEncodingException e) {
            ReportLog.error(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        } catch (NoSuchAlgorithmException e) {
            ReportLog.error(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        } catch (InvalidKeyException e) {
            ReportLog.error(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        } catch (NoSuchPaddingException e) {
            ReportLog.error(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        } catch (BadPaddingException e) {
            ReportLog.error(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        } catch (IllegalBlockSizeException e) {
            ReportLog.error(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        }

        return new byte[0];
    }

    @Override
    public String decryptText(String key, String text) {
        // Does not use its arguments: it logs a warning and always returns an empty string.
        ReportLog.warn(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        return "";
    }

    @Override
    public String decryptBytes(String key, byte[] text) {
        // Null or empty text is logged and rejected before any key parsing.
        if (text != null && text.length != 0) {
            try {
                // Only key-parsing exceptions reach the handlers here. Cipher failures have
                // already become an empty array in rsaDecrypt, and that array is still passed to
                // Codec.encode.
                return Codec.encode(this.rsaDecrypt(text, this.parsePublicKey(Codec.decode(key))));
            } catch (NoSuchAlgorithmException e) {
                ReportLog.error(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            } catch (InvalidKeySpecException e) {
                ReportLog.error(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            }

            return "";
        } else {
            ReportLog.error(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            return "";
        }
    }

    @Override
    public String decryptString(String key, String text) {
        try {
            // text must be non-null, since getBytes on null throws a NullPointerException that is
            // not caught. An unsupported charset name is logged and gives an empty string.
            return this.decryptBytes(key, text.getBytes(StringDecoder.decode("").intern()));
        } catch (UnsupportedEncodingException e) {
            ReportLog.warn(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            return "";
        }
    }
}
