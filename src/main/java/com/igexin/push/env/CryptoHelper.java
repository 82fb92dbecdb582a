/*
 * Holds two key buffers fetched from SecurityUtils and passes them, with caller data, to its sign,
 * wrap, unwrap and decrypt calls, plus local hashing and Base64 helpers. The static initializer
 * loads both keys and sets ready only when every lookup returns non-null; initialize repeats that
 * check later and returns the result. errorMessage keeps the reason loading failed and is appended
 * by DeviceInfoReporter.buildDeviceInfo to its report. Methods that pass sessionKey or secretKey
 * rely on a successful load.
 */
package com.igexin.push.env;

import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.push.core.PushConfig;
import com.igexin.push.extension.mod.SecurityUtils;

import java.security.MessageDigest;

public class CryptoHelper {
    /**
     * Plain bytes per block in encryptChunked; each block's output gets a 256-byte slot.
     */
    private static final int CHUNK_SIZE = 200;
    private static final String logTag = "";
    private static boolean ready = false;
    /**
     * nextCounter reads and then bumps this, so the first call returns 0.
     */
    private static int callCount = 0;
    private static byte[] sessionKey;
    private static byte[] secretKey;
    public static String errorMessage = "";

    static {
        try {
            // When the native part did not load, ready stays false without any exception, and
            // errorMessage is filled from SecurityUtils.errorMsg below.
            if (SecurityUtils.loadSuccess) {
                sessionKey = SecurityUtils.e();
                secretKey = SecurityUtils.a();
                // The && chain short-circuits: both keys are null-checked before they go to h and
                // d, and loadKeyString runs last, only when every earlier lookup succeeded.
                ready = sessionKey != null && secretKey != null
                        && SecurityUtils.h(sessionKey) != null
                        && SecurityUtils.d(secretKey) != null
                        && SecurityUtils.j() != null
                        && loadKeyString() != null;
            }
        } catch (Throwable t) {
            LogHelper.log(logTag + StringDecoder.decode("").intern() + t.toString());
            ready = false;
            errorMessage = t.getMessage();
        }

        // Fallback order: the caught exception's message, then SecurityUtils.errorMsg, then a
        // fixed text when not ready; isEmpty treats null as empty, so a message-less exception
        // still falls through.
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = SecurityUtils.errorMsg;
        }

        if (!ready) {
            LogHelper.log(logTag + StringDecoder.decode("").intern());

            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = StringDecoder.decode("").intern();
            }
        } else {
            LogHelper.log(logTag + StringDecoder.decode("").intern());
        }
    }

    public static boolean isReady() {
        return ready;
    }

    public static byte[] digestPacket(com.igexin.push.message.Envelope envelope, int requestId, int flags) {
        // 11 header bytes: two 4-byte ints, a 2-byte length and a 1-byte type. A 20-byte payload
        // gives a 31-byte buffer with the payload from offset 11.
        byte[] raw = new byte[envelope.length + 11];

        // Header: two ints, the payload length as a short and one type byte, followed by the payload
        com.igexin.base.core.util.AddressParser.writeInt(requestId, raw, 0);
        com.igexin.base.core.util.AddressParser.writeInt(flags, raw, 4);
        // Only the low 16 bits of the length fit here; a payload of 32768 bytes or more is stored
        // as a different number.
        com.igexin.base.core.util.AddressParser.writeShort((short) envelope.length, raw, 8);
        raw[10] = (byte) envelope.type;
        com.igexin.base.core.util.AddressParser.copyBytes(envelope.data, 0, raw, 11, envelope.length);

        return digest(raw);
    }

    /**
     * Returns null on any failure, such as an unknown algorithm name, rather than throwing.
     */
    private static byte[] digest(byte[] data) {
        try {
            return MessageDigest.getInstance(StringDecoder.decode("").intern()).digest(data);
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] encryptWithKey(byte[] data) {
        return com.igexin.base.core.crypto.CryptoUtil.encrypt(data, PushConfig.dbKey);
    }

    public static int nextCounter() {
        return callCount++;
    }

    public static byte[] wrapKey(byte[] keyMaterial, byte[] context) {
        return SecurityUtils.g(sessionKey, keyMaterial, context);
    }

    public static byte[] verifyData(byte[] data, byte[] signature) {
        return SecurityUtils.m(data, signature);
    }

    public static byte[] getSessionKey() {
        return SecurityUtils.h(sessionKey);
    }

    public static byte[] computeDigest(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance(StringDecoder.decode("").intern());
            md.update(data);
            return md.digest();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Hashes the input's default-charset bytes followed by suffix and Base64-encodes the digest
     * without line breaks; "ab" with a 3-byte suffix hashes a 5-byte buffer. suffix must not be
     * null, since its length is read first.
     */
    public static String digestAndEncode(String input, byte[] suffix) {
        byte[] inputBytes = input.getBytes();
        byte[] combined = new byte[inputBytes.length + suffix.length];
        int offset = 0;

        offset += com.igexin.base.core.util.AddressParser.copyBytes(inputBytes, 0, combined, offset, inputBytes.length);
        // Skips only a zero-length copy; offset already equals the input length either way.
        if (suffix.length > 0) {
            com.igexin.base.core.util.AddressParser.copyBytes(suffix, 0, combined, offset, suffix.length);
        }

        return Base64.encodeToString(digest(combined), Base64.NO_WRAP);
    }

    /**
     * No hashing: returns Base64 of the client identifier's bytes followed directly by the secret
     * bytes from SecurityUtils.d.
     */
    public static String buildSignature() {
        byte[] secretBytes = SecurityUtils.d(secretKey);
        byte[] inputBytes = ClientIdentity.getIdentifier().getBytes();
        byte[] combined = new byte[inputBytes.length + secretBytes.length];
        int offset = 0;

        offset += com.igexin.base.core.util.AddressParser.copyBytes(inputBytes, 0, combined, offset, inputBytes.length);
        com.igexin.base.core.util.AddressParser.copyBytes(secretBytes, 0, combined, offset, secretBytes.length);

        return Base64.encodeToString(combined, Base64.NO_WRAP);
    }

    public static byte[] hash(byte[] data) {
        return computeDigest(data);
    }

    /**
     * Its result serves only as a non-null test in the ready check; the string itself is
     * discarded.
     */
    private static String loadKeyString() {
        byte[] keyBytes = SecurityUtils.k();
        if (keyBytes != null) {
            String keyString = new String(keyBytes);
            LogHelper.log(logTag + StringDecoder.decode("").intern());
            return keyString;
        }
        return null;
    }

    public static byte[] getKeyInfo() {
        return SecurityUtils.j();
    }

    private static byte[] loadPublicKey() {
        return SecurityUtils.e();
    }

    private static byte[] getSecretKeyBytes() {
        return SecurityUtils.d(secretKey);
    }

    private static byte[] getIv() {
        return SecurityUtils.a();
    }

    public static byte[] decryptData(byte[] key, byte[] data) {
        return SecurityUtils.c(secretKey, key, data);
    }

    private static byte[] decryptBlock(byte[] key, byte[] data) {
        return SecurityUtils.l(key, data);
    }

    public static byte[] unwrapKey(byte[] key, byte[] data) {
        return SecurityUtils.f(sessionKey, key, data);
    }

    public static byte[] signData(byte[] key, byte[] data) {
        return SecurityUtils.b(secretKey, key, data);
    }

    // Encrypts in blocks of CHUNK_SIZE bytes, reserving 256 output bytes per block
    private static byte[] encryptChunked(byte[] data) {
        int len = data.length;

        // Inputs of up to 214 bytes (CHUNK_SIZE plus 14) go to SecurityUtils.i in one call with no
        // splitting.
        if (len <= CHUNK_SIZE + 14) {
            return SecurityUtils.i(data);
        }

        // Ceiling division: 450 bytes gives 3 blocks of 200, 200 and 50, and a 768-byte output
        // buffer.
        int chunks = len % CHUNK_SIZE == 0 ? len / CHUNK_SIZE : len / CHUNK_SIZE + 1;
        byte[] encrypted = new byte[256 * chunks];
        int outOffset = 0;

        for (int i = 0; i < chunks; i++) {
            // Only the last block may be shorter than CHUNK_SIZE; it takes whatever remains.
            int chunkLen = (i < chunks - 1) ? CHUNK_SIZE : (len - i * CHUNK_SIZE);
            byte[] chunk = new byte[chunkLen];

            com.igexin.base.core.util.AddressParser.copyBytes(data, i * CHUNK_SIZE, chunk, 0, chunkLen);
            byte[] encryptedChunk = SecurityUtils.i(chunk);
            outOffset += com.igexin.base.core.util.AddressParser.copyBytes(encryptedChunk, 0, encrypted, outOffset, encryptedChunk.length);
        }

        return encrypted;
    }

    /**
     * Repeats the static initializer's key load so it can be retried, but leaves errorMessage
     * untouched; returns the new ready value.
     */
    public static boolean initialize() {
        try {
            if (SecurityUtils.loadSuccess) {
                sessionKey = loadPublicKey();
                secretKey = getIv();
                ready = sessionKey != null && secretKey != null
                        && SecurityUtils.h(sessionKey) != null
                        && SecurityUtils.d(secretKey) != null
                        && SecurityUtils.j() != null
                        && loadKeyString() != null;
            }
        } catch (Throwable t) {
            LogHelper.log(logTag + StringDecoder.decode("").intern() + t.toString());
            ready = false;
        }

        if (!ready) {
            LogHelper.log(logTag + StringDecoder.decode("").intern());
        } else {
            LogHelper.log(logTag + StringDecoder.decode("").intern());
        }

        return ready;
    }

}
