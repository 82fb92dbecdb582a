/*
 * Static helpers over JCE: parse a Base64 X.509 public key, run one-shot encryption or decryption
 * with an optional IV, make or wrap secret keys, and compute digests as raw bytes or lowercase
 * hex. Failures surface as the JCE exceptions each method declares.
 */
package com.getui.gtc.base.crypt;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * JCE 加解密、摘要与密钥工具
 */
public final class CryptTools {

    /**
     * @param key Base64 编码的 X.509 公钥
     */
    public static PublicKey parsePublicKey(String algorithm, String key) throws GeneralSecurityException {
        // Base64 text that does not decode raises IllegalArgumentException rather than a
        // GeneralSecurityException.
        return KeyFactory.getInstance(algorithm).generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.NO_WRAP)));
    }

    public static byte[] encrypt(String transformation, Key key, byte[] data) throws GeneralSecurityException {
        // With no IV the cipher is set up from the key alone, which is the path used for RSA/ECB.
        return encrypt(transformation, key, null, data);
    }

    public static byte[] encrypt(String transformation, Key key, IvParameterSpec iv, byte[] data) throws GeneralSecurityException {
        return doFinal(Cipher.ENCRYPT_MODE, transformation, key, iv, data);
    }

    public static byte[] decrypt(String transformation, Key key, IvParameterSpec iv, byte[] data) throws GeneralSecurityException {
        return doFinal(Cipher.DECRYPT_MODE, transformation, key, iv, data);
    }

    private static byte[] doFinal(int mode, String transformation, Key key, IvParameterSpec iv, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(transformation);
        // Without an IV the two-argument init is used; a transformation that needs one for
        // decryption, such as CBC, fails in init with InvalidKeyException.
        if (iv == null) {
            cipher.init(mode, key);
        } else {
            cipher.init(mode, key, iv);
        }
        return cipher.doFinal(data);
    }

    public static SecretKey generateKey(String algorithm, int bits) throws NoSuchAlgorithmException {
        KeyGenerator generator = KeyGenerator.getInstance(algorithm);
        // bits picks the key size, e.g. 128 for an AES-128 key.
        generator.init(bits);
        return generator.generateKey();
    }

    public static SecretKey wrapperKey(String algorithm, byte[] key) {
        // Wraps raw key bytes, such as a stored AES key, without generating anything.
        return new SecretKeySpec(key, algorithm);
    }

    public static byte[] digest(String algorithm, byte[] data) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance(algorithm).digest(data);
    }

    public static String digestToHexString(String algorithm, byte[] data) throws NoSuchAlgorithmException {
        StringBuilder sb = new StringBuilder();
        for (byte b : digest(algorithm, data)) {
            // Each byte becomes two lowercase hex digits, high nibble first: byte 0xAB gives "a"
            // then "b", and masking with 0xF keeps the sign of negative bytes out of the digits.
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
