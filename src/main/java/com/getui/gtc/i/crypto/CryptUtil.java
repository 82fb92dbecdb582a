/*
 * Turns a string into 32 lowercase hex chars via MessageDigest, encrypts a file in 1024-byte
 * chunks through SimpleCipher, and wraps ByteCodec output in 16 bytes of time-derived padding that
 * decrypt strips again. encrypt calls digestHex on the current time to build the padding. Every
 * method is static and none share state.
 */
package com.getui.gtc.i.crypto;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.util.io.IOUtils;
import com.getui.gtc.i.codec.ByteCodec;
import com.getui.gtc.i.file.FileUtil;
import com.getui.gtc.i.log.LogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;

public class CryptUtil {

    /**
     * 对指定字符串计算摘要，取摘要前16字节，以32个小写十六进制字符输出
     *
     * @param plaintext 待计算摘要的字符串
     * @return 摘要Hex字符串，失败时返回null
     */
    public static String digestHex(String plaintext){
        MessageDigest digest = null;
        char encodeChars[] = new char[]{'0', '1', '2', '3', '4', '5', '6', '7',
                                        '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        String hashStr = null;

        // This runs before the try, so a null plaintext throws NullPointerException instead of
        // returning null.
        byte[] plainBA = plaintext.getBytes();

        try {
            digest = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
            digest.update(plainBA);
            byte[] digestBytes = digest.digest();
            char[] hexChars = new char[32];

            int offset = 0;
            // Only the first 16 digest bytes are used, two hex chars each; a digest shorter than
            // 16 bytes throws inside the try and null is returned.
            for(int i = 0; i < 16; i++){
                byte b = digestBytes[i];
                // For byte 0xA7 the high nibble gives 'a' and the low nibble gives '7'; the mask
                // drops sign bits shifted in from negative bytes.
                hexChars[offset++] = encodeChars[0xF & (b >>> 4)];
                hexChars[offset++] = encodeChars[0xF & (b)];
            }
            hashStr = new String(hexChars);

        } catch (Throwable t) {
        }
        return hashStr;
    }

    public static void encryptFile(File src, File dst, String key){
        FileInputStream in = null;
        BufferedOutputStream bos = null;
        FileOutputStream out = null;
        int num_bytes = 0;
        try{
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            bos = new BufferedOutputStream(out);
            byte [] buf = new byte[1024];
            byte[] newBuf = null;
            while ((num_bytes = in.read(buf)) != -1) {
                // A short read is copied to an exact-size array so stale bytes from the previous
                // read are not encrypted; a 2500-byte file goes out as chunks of 1024, 1024 and
                // 452, each encrypted separately.
                if(num_bytes < 1024){
                    newBuf = new byte[num_bytes];
                    System.arraycopy(buf, 0, newBuf, 0, num_bytes);
                    bos.write(SimpleCipher.encrypt(newBuf, key));
                    continue;
                }
                bos.write(SimpleCipher.encrypt(buf, key));
            }
            bos.flush();
        }catch (Exception e){
            LogUtil.error(e);
            FileUtil.deleteRecursively(dst);
        }finally {
            IOUtils.safeClose(in);
            IOUtils.safeClose(bos);
            IOUtils.safeClose(out);
        }
    }

    /**
     * 编码数据，并在结果前后各加8个由当前时间摘要得到的字节
     *
     * @param plaintext 待处理数据
     * @return 处理后的数据，输入为null或编码失败时返回null
     */
    public static byte[] encrypt(byte[] plaintext){
        if(plaintext == null) return null;
        byte[] base64_encoded = ByteCodec.encode(plaintext);
        byte[] ciphertext = null;
        if(base64_encoded != null){
            String timestamp = CryptUtil.digestHex(String.valueOf(System.currentTimeMillis()));
            ciphertext = new byte[base64_encoded.length + 16];
            assert timestamp != null;
            // The head is hex chars 0-7 and the tail chars 24-31; a 20-byte encoding yields 36
            // bytes with the tail at offsets 28-35.
            byte[] head = timestamp.substring(0, 8).getBytes();
            byte[] tail = timestamp.substring(24, 32).getBytes();
            System.arraycopy(head, 0, ciphertext, 0, 8);
            System.arraycopy(base64_encoded, 0, ciphertext, 8, base64_encoded.length);
            System.arraycopy(tail, 0, ciphertext, base64_encoded.length + 8, 8);
        }
        return ciphertext;
    }

    /**
     * 去掉前后各8个字节后解码
     *
     * 参考{@link CryptUtil#encrypt(byte[])}方法
     * @param ciphertext {@link CryptUtil#encrypt(byte[])}输出的数据
     * @return 解码后的数据
     */
    public static byte[] decrypt(byte[] ciphertext) {
        // Exactly 16 bytes gives ByteCodec an empty array; the padding is dropped unchecked.
        if(ciphertext == null || ciphertext.length < 16) return null;
        byte[] encoded = new byte[ciphertext.length - 16];
        System.arraycopy(ciphertext, 8, encoded, 0, ciphertext.length - 16);
        return ByteCodec.decode(encoded);
    }
}
