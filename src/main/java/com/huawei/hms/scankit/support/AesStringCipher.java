/*
 * Encrypts and decrypts strings with a javax.crypto cipher, taking the key as a string that
 * Codec.hexToBytes turns into bytes, and using a payload made of the IV's 32-character text form
 * followed by the cipher text's. decrypt splits that payload with splitIvAndData and hands key, IV
 * and cipher text to decryptToString. decryptWithKey and decryptText go the other way: they take
 * an IV from Codec.generateIv, encrypt through encryptPayload and encryptBytes, and put the IV
 * text in front. Checked failures are logged through ReportLog and become empty results instead of
 * exceptions; the only shared state is the CHARSET constant.
 */
package com.huawei.hms.scankit.support;

import android.text.TextUtils;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesStringCipher implements Decryptor {
   /**
    * Used by decryptToString to turn plaintext bytes into a String; it is resolved once at class
    * load, so a name Charset.forName rejects makes class initialization fail.
    */
   public static final Charset CHARSET = Charset.forName(StringDecoder._se_v1("").intern());

   // The first 32 characters carry the IV, the rest the cipher text.
   private Pair<byte[], byte[]> splitIvAndData(String ivAndData) {
      // Empty or shorter input yields two empty arrays, which decryptToString then rejects with a
      // log entry; for a 40-character input the IV comes from characters 0 to 31 and the data from
      // 32 to 39.
      if (!TextUtils.isEmpty(ivAndData) && ivAndData.length() >= 32) {
         String ivPart = ivAndData.substring(0, 32);
         String dataPart = ivAndData.substring(32);
         return new Pair<>(Codec.hexToBytes(ivPart), Codec.hexToBytes(dataPart));
      }
      return new Pair<>(new byte[0], new byte[0]);
   }

   // Returns the IV followed by the cipher text, both hex encoded.
   private String encryptPayload(String keyHex, byte[] iv, byte[] plainText) {
      // The IV text goes first so that splitIvAndData can read it back from the first 32
      // characters.
      if (plainText != null && keyHex != null && iv != null && iv.length != 0) {
         return prefixHexKey(iv, Codec.bytesToHex(encryptBytes(keyHex, iv, plainText)));
      }
      return "";
   }

   private String prefixHexKey(byte[] prefix, String text) {
      // With no prefix the text comes back unchanged, even if null; with a prefix a null text
      // counts as empty.
      if (prefix != null && prefix.length != 0) {
         String suffix = text == null ? "" : text;
         return Codec.bytesToHex(prefix).concat(suffix);
      }
      return text;
   }

   private String decryptToString(byte[] key, byte[] iv, byte[] cipherText) {
      String tag = StringDecoder._se_v1("").intern();
      // Any empty array skips the cipher and logs; reading length means a null array throws
      // NullPointerException instead of being logged.
      if (key.length != 0 && iv.length != 0 && cipherText.length != 0) {
         String transformation = StringDecoder._se_v1("").intern();
         String message;
         try {
            Cipher cipher = Cipher.getInstance(transformation);
            String algorithm = StringDecoder._se_v1("").intern();
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, algorithm), new IvParameterSpec(iv));
            byte[] plainText = cipher.doFinal(cipherText);
            return new String(plainText, CHARSET);
         } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            message = StringDecoder._se_v1("").intern();
         } catch (InvalidKeyException invalidKeyException) {
            message = StringDecoder._se_v1("").intern();
         } catch (InvalidAlgorithmParameterException invalidAlgorithmParameterException) {
            message = StringDecoder._se_v1("").intern();
         } catch (NoSuchPaddingException noSuchPaddingException) {
            message = StringDecoder._se_v1("").intern();
         } catch (BadPaddingException badPaddingException) {
            message = StringDecoder._se_v1("").intern();
         } catch (IllegalBlockSizeException illegalBlockSizeException) {
            message = StringDecoder._se_v1("").intern();
         }
         ReportLog.error(tag, message);
         return "";
      }
      ReportLog.error(tag, StringDecoder._se_v1("").intern());
      return "";
   }

   private byte[] encryptBytes(String keyHex, byte[] iv, byte[] plainText) {
      String tag = StringDecoder._se_v1("").intern();
      // The plaintext is not checked here because encryptPayload has already rejected null.
      if (!TextUtils.isEmpty(keyHex) && iv != null && iv.length != 0) {
         String transformation = StringDecoder._se_v1("").intern();
         String message;
         try {
            Cipher cipher = Cipher.getInstance(transformation);
            byte[] key = Codec.hexToBytes(keyHex);
            String algorithm = StringDecoder._se_v1("").intern();
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, algorithm), new IvParameterSpec(iv));
            return cipher.doFinal(plainText);
         } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            message = StringDecoder._se_v1("").intern();
         } catch (InvalidKeyException invalidKeyException) {
            message = StringDecoder._se_v1("").intern();
         } catch (InvalidAlgorithmParameterException invalidAlgorithmParameterException) {
            message = StringDecoder._se_v1("").intern();
         } catch (NoSuchPaddingException noSuchPaddingException) {
            message = StringDecoder._se_v1("").intern();
         } catch (BadPaddingException badPaddingException) {
            message = StringDecoder._se_v1("").intern();
         } catch (IllegalBlockSizeException illegalBlockSizeException) {
            message = StringDecoder._se_v1("").intern();
         }
         ReportLog.error(tag, message);
         // A failure inside the try is logged, while a failed precondition below returns the empty
         // array without logging.
         return new byte[0];
      }
      return new byte[0];
   }

   @Override
   public String decrypt(String keyHex, String ivAndData) {
      // An empty key or payload is logged and returns "" before any hex conversion or splitting.
      if (!TextUtils.isEmpty(ivAndData) && !TextUtils.isEmpty(keyHex)) {
         byte[] key = Codec.hexToBytes(keyHex);
         Pair<byte[], byte[]> pair = splitIvAndData(ivAndData);
         return decryptToString(key, pair.first, pair.second);
      }
      ReportLog.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
      return "";
   }

   @Override
   public String decryptWithKey(String keyHex, byte[] data) {
      // This encrypts rather than decrypts: data is enciphered under the IV from Codec.generateIv,
      // and the result is the IV text followed by the cipher text.
      return encryptPayload(keyHex, Codec.generateIv(), data);
   }

   @Override
   public String decryptText(String keyHex, String text) {
      String charsetName = StringDecoder._se_v1("").intern();
      try {
         // A null text throws NullPointerException here; an unsupported charset name is logged as
         // a warning and yields "".
         return decryptWithKey(keyHex, text.getBytes(charsetName));
      } catch (UnsupportedEncodingException unsupportedEncodingException) {
         ReportLog.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
         return "";
      }
   }
}
