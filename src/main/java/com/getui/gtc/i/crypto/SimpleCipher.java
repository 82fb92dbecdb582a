/*
 * Encrypts byte arrays with a string key through CryptTools, using one algorithm name from
 * StringDecoder for key wrapping and encryption. An invalid key or empty plaintext throws
 * IllegalArgumentException, while a failure inside the cipher call prints its stack trace and
 * returns null.
 */
package com.getui.gtc.i.crypto;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.crypt.CryptTools;

import javax.crypto.SecretKey;

public final class SimpleCipher {

    public static byte[] encrypt(byte[] plaintext, String key){
        return encryptWithKey(plaintext, key.getBytes());
    }

    private static byte[] encryptWithKey(byte[] plaintext, byte[] key){
        if(!isValidCipherKey(key))
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        byte[] ciphertext = null;
        if(!(plaintext.length > 0)) throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        String algorithm = StringDecoder._se_v1("").intern();
        SecretKey wrapperKey = CryptTools.wrapperKey(algorithm, key);
        try{
            ciphertext = CryptTools.encrypt(algorithm, wrapperKey, null, plaintext);
        }catch(Exception e){
            e.printStackTrace();
        }
        return ciphertext;
    }

    //检查密钥合法：长度1~256，且0x0e字节不超过3个
    private static boolean isValidCipherKey(byte[] key){
        boolean result = false;
        int lower = 0, upper = key.length;
        if(upper > 0 && upper <= 256){
            int count = 0;
            result = true;
            for(int i = lower; i < upper; i++){
                // The mask makes the byte unsigned before comparing, and a fourth 0x0e byte ends
                // the scan with false.
                int codedUnit = 0xff & key[i];
                if(codedUnit != 0x0e) continue;
                if(++count > 3){
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

}
