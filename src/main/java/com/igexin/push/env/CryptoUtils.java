/*
 * Provides hex conversion, RSA encryption with an embedded public key, and handling of a 128-bit
 * symmetric key kept in PushConfig.keyBytes. generateAndSaveKey creates a fresh key, caches it in
 * PushConfig.keyBytes and stores an encrypted hex form through NetUtils. getKeyBytes returns the
 * cached key, or when it is null reads a stored hex string through NetUtils, converts it back to
 * bytes and decrypts it with PushConfig.dbKey. The private helpers hexValue and hexToBytes supply
 * the reverse of toHex for that stored text.
 */
package com.igexin.push.env;

import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.H5f363417;

import com.igexin.base.core.crypto.CryptoUtil;
import com.igexin.push.core.PushConfig;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;

public final class CryptoUtils {
    public static final String EMPTY = "";
    private static final String TAG = "";

    private static byte hexValue(char c) {
        // Returns the character's position in a fixed lookup string, so a character that is not
        // found gives -1, which the cast keeps as byte -1.
        return (byte) H5f363417._se_v1("").intern().indexOf(c);
    }

    private static String generateHexKey() throws NoSuchAlgorithmException {
        KeyGenerator instance = KeyGenerator.getInstance(H5f363417._se_v1("").intern());
        // A 128-bit key encodes to 16 bytes, so the result is a 32-character hex string.
        instance.init(128);
        return toHex(instance.generateKey().getEncoded());
    }

    /**
     * Returns null, not an empty string, for a null or empty array; the digits come out lowercase
     * because Integer.toHexString produces lowercase.
     */
    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null && bytes.length > 0) {
            int i = 0;
            while (i < bytes.length) {
                // Masking with 255 turns a negative byte into its unsigned value, so -1 becomes
                // 255 and prints as "ff" rather than a sign-extended string.
                String hexString = Integer.toHexString(bytes[i] & 255);
                // Single-digit values are padded with a leading zero, so 10 prints as "0a" and
                // every byte takes exactly two characters.
                if (hexString.length() < 2) {
                    sb.append(0);
                }
                sb.append(hexString);
                i++;
            }
            return sb.toString();
        }
        return null;
    }

    // Cuts the file back to a whole number of 16-byte blocks
    private static void trimToBlockSize(RandomAccessFile randomAccessFile) throws IOException {
        // For example, a 35-byte file leaves a remainder of 3 and is cut to 32 bytes, while a
        // 32-byte file leaves 0 and is untouched.
        long length = randomAccessFile.length() % 16;
        if (length < 16 && length > 0) {
            randomAccessFile.setLength(randomAccessFile.length() - length);
        }
    }

    private static byte[] rsaEncrypt(String text)
            throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        RSAPublicKey publicKey = parsePublicKey(H5f363417._se_v1("").intern());
        Cipher cipher = Cipher.getInstance(H5f363417._se_v1("").intern());
        // Mode 1 is Cipher.ENCRYPT_MODE.
        cipher.init(1, publicKey);
        byte[] encrypted = cipher.doFinal(text.getBytes(H5f363417._se_v1("").intern()));
        toHex(encrypted);
        return encrypted;
    }

    private static RSAPublicKey parsePublicKey(String base64Key) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // The text is decoded with Base64 flag 0, the default alphabet, and must hold an X.509
        // SubjectPublicKeyInfo encoding of an RSA key, or the cast or key parsing fails.
        return (RSAPublicKey) KeyFactory.getInstance(H5f363417._se_v1("").intern()).generatePublic(new X509EncodedKeySpec(Base64.decode(base64Key, 0)));
    }

    private static void generateAndSaveKey() throws NoSuchAlgorithmException {
        KeyGenerator instance = KeyGenerator.getInstance(H5f363417._se_v1("").intern());
        instance.init(128);
        // The new key is cached before it is persisted, so getKeyBytes returns it directly without
        // reading storage.
        PushConfig.keyBytes = instance.generateKey().getEncoded();
        String key = H5f363417._se_v1("").intern();
        NetUtils.setValue(PushConfig.context, key, toHex(CryptoHelper.encryptWithKey(PushConfig.keyBytes)));
        NetUtils.getValue(PushConfig.context, key, "");
    }

    private static byte[] getKeyBytes() {
        if (PushConfig.keyBytes == null) {
            String stored = (String) NetUtils.getValue(PushConfig.context, H5f363417._se_v1("").intern(), "");
            if (TextUtils.isEmpty(stored)) {
                // A missing or empty stored value leaves PushConfig.keyBytes null, so the next
                // call tries storage again.
                return null;
            }
            // The stored value is the encrypted key as hex text
            PushConfig.keyBytes = CryptoUtil.decrypt(hexToBytes(stored), PushConfig.dbKey);
        }
        return PushConfig.keyBytes;
    }

    private static byte[] hexToBytes(String hex) {
        if (hex == null || hex.equals("")) {
            return null;
        }
        // The input is upper-cased before each character is looked up in hexValue's table.
        String upperCase = hex.toUpperCase();
        // Integer division drops a trailing odd character, so "ABC" yields one byte built from
        // "AB".
        int length = upperCase.length() / 2;
        char[] charArray = upperCase.toCharArray();
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // The first character of each pair supplies the high four bits and the second the low
            // four, so "0A" becomes (value of '0' shifted left 4) OR (value of 'A').
            bytes[i] = (byte) (hexValue(charArray[pos + 1]) | (hexValue(charArray[pos]) << 4));
        }
        return bytes;
    }
}
