/*
 * Derives a secret key from three 16-byte components and a salt. The components are mixed into one
 * array by shifts and XORs. The mix is hex-encoded with HexCodec and used as the password of a PBE
 * key spec with 5000 iterations and a 128-bit length. The derived bytes are then rewrapped in a
 * SecretKeySpec. The first component array is shifted in place, so callers see it changed.
 */
package com.huawei.agconnect.config.a;

import apkmanager.stringen.v1.StringDecoder;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Objects;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class SecretKeyDeriver {
    // Shifts every byte in place: left for a negative shift, right otherwise.
    private static byte[] a(byte[] input, int shift) {
        Objects.requireNonNull(input, StringDecoder._se_v1("").intern());
        for (int i = 0; i < input.length; i++) {
            if (shift < 0) {
                // The byte is widened to a sign-extended int, shifted, then cut back to a byte.
                // For example, 0x81 shifted left by 4 gives 0x10, and 0x81 shifted right by 6
                // gives 0xFE, because >> keeps the sign.
                input[i] = (byte) (input[i] << (-shift));
            } else {
                input[i] = (byte) (input[i] >> shift);
            }
        }
        return input;
    }

    private static byte[] a(byte[] array1, byte[] array2) {
        if (array1 == null || array2 == null) {
            throw new NullPointerException(StringDecoder._se_v1("").intern());
        }
        // XOR pairs bytes by index, so the lengths must match; the public entry already requires
        // 16 bytes each.
        if (array1.length != array2.length) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }
        byte[] newArray = new byte[array1.length];
        for (int index = 0; index < array1.length; index++) {
            newArray[index] = (byte) (array1[index] ^ array2[index]);
        }
        return newArray;
    }

    public static SecretKey a(byte[] inputParameter1, byte[] inputParameter2,
                              byte[] inputParameter3,
                              byte[] keySalt)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        int keySize = 128;
        // keySize / 8 is 16, so each component must be exactly 16 bytes.
        if (inputParameter1.length != keySize / 8
                || inputParameter2.length != keySize / 8
                || inputParameter3.length != keySize / 8) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }
        byte[] compoundKeyMaterial = a(inputParameter1, inputParameter2, inputParameter3);

        String keyMaterialString = HexCodec.a(compoundKeyMaterial);

        int keyIterations = 5000;
        SecretKeyFactory factory = SecretKeyFactory.getInstance(StringDecoder._se_v1("").intern());
        // The password is the hex text of the 16 mixed bytes, 32 characters long; keySize also
        // sets the derived length to 128 bits.
        PBEKeySpec keySpec = new PBEKeySpec(keyMaterialString.toCharArray(),
                keySalt,
                keyIterations, keySize);
        SecretKey outputKey = factory.generateSecret(keySpec);

        // Only the raw derived bytes are kept, relabelled with the algorithm name from
        // StringDecoder.
        return new SecretKeySpec(outputKey.getEncoded(), StringDecoder._se_v1("").intern());
    }

    public static byte[] a(byte[] prng, byte[] password, byte[] resources) {
        // Order: shift the first array left by 4, XOR with the second, shift right by 6, XOR with
        // the third. For one byte each, 0x81 becomes 0x10, then 0x11 with 0x01, then 0x00, then
        // 0x05 with 0x05.
        byte[] step1 = a(prng, -4);
        byte[] step2 = a(step1, password);
        byte[] step3 = a(step2, 6);
        byte[] step4 = a(step3, resources);
        return step4;
    }
}
