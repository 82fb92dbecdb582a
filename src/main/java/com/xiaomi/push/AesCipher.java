/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS#5 padding; both go through one
 * helper that only switches the mode. The key's length picks the AES size (16, 24 or 32 bytes),
 * and its first 16 bytes form the IV.
 */
package com.xiaomi.push;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES (CBC, PKCS#5) of the stats records; the 16-byte key is its own IV. */
public final class AesCipher {
    private AesCipher() {
    }

    public static byte[] encrypt(byte[] key, byte[] data) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException,
            InvalidKeyException, NoSuchPaddingException, BadPaddingException, IllegalBlockSizeException {
        return run(Cipher.ENCRYPT_MODE, key, data);
    }

    public static byte[] decrypt(byte[] key, byte[] data) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException,
            InvalidKeyException, NoSuchPaddingException, BadPaddingException, IllegalBlockSizeException {
        return run(Cipher.DECRYPT_MODE, key, data);
    }

    private static byte[] run(int mode, byte[] key, byte[] data) throws InvalidAlgorithmParameterException,
            NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException, BadPaddingException,
            IllegalBlockSizeException {
        // A new Cipher is made for each call, because Cipher objects hold state and must not be
        // shared between threads.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // A key shorter than 16 bytes fails here, because the IV needs 16 bytes; any length other
        // than 16, 24 or 32 fails with InvalidKeyException.
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(key, 0, 16));
        // Padding rounds up to the next multiple of 16: 20 bytes encrypt to 32, and exactly 16
        // bytes also encrypt to 32. On decrypt, a wrong key usually shows up as
        // BadPaddingException.
        return cipher.doFinal(data);
    }
}
