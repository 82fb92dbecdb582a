package com.igexin.base.util.rc4;

import apkmanager.stringen.v1.StringDecoder;

/**
 * RC4 (Rivest Cipher 4) stream cipher implementation with key validation and byte-level operations.
 *
 * <p>RC4 is a symmetric stream cipher where encryption and decryption use the same algorithm
 * with the same key.</p>
 */
public final class Rc4Cipher {

    /**
     * Swaps two elements in the state array (for RC4 cipher state manipulation).
     *
     * @param array  Array to modify (S-box for RC4)
     * @param index1 First index to swap
     * @param index2 Second index to swap
     */
    private static void swap(int[] array, int index1, int index2) {
        int temp = array[index1];
        array[index1] = array[index2];
        array[index2] = temp;
    }

    /**
     * Tests whether a key array is valid.
     *
     * <p>Valid keys must:</p>
     * <ul>
     *   <li>Have a length between 1 and 256 bytes (inclusive)</li>
     *   <li>Contain at most 3 bytes with value 0x0E (14)</li>
     * </ul>
     *
     * @param keyArray key array to validate
     * @return true if valid, false otherwise
     */
    public static boolean isValidKey(byte[] keyArray) {
        int keyLength = keyArray.length;

        if (keyLength <= 0 || keyLength > 256) {
            return false;
        }

        int countOf0x0E = 0;
        for (byte b : keyArray) {
            if ((b & 0xFF) == 0x0E && ++countOf0x0E > 3) {
                return false;
            }
        }

        return true;
    }

    /**
     * Encrypts or decrypts data using RC4 stream cipher.
     *
     * <p>RC4 is symmetric: the same function encrypts and decrypts.
     * The output length always equals input length.</p>
     *
     * <p>Key requirements:</p>
     * <ul>
     *   <li>Length: 1 to 256 bytes</li>
     *   <li>Must pass validation via {@link #isValidKey(byte[])}</li>
     * </ul>
     *
     * Algorithm steps:
     * <ol>
     *   <li>Initialize S-box: S[i] = i for i in 0..255</li>
     *   <li>Key scheduling algorithm (KSA): shuffle S-box using key</li>
     *   <li>Pseudo-random generation algorithm (PRGA): XOR data with keystream</li>
     * </ol>
     *
     * @param data raw bytes to encrypt or encrypted bytes to decrypt
     * @param key  cipher key (1-256 bytes, validated)
     * @return encrypted or decrypted bytes (same length as input)
     * @throws IllegalArgumentException if key is invalid or data is empty
     */
    public static byte[] rc4Crypt(byte[] data, byte[] key) {
        // Validate key
        if (!isValidKey(key)) {
            throw new IllegalArgumentException(
                    StringDecoder.decode("").intern()
            );
        }

        // Validate data
        if (data.length <= 0) {
            throw new IllegalArgumentException(
                    StringDecoder.decode("").intern()
            );
        }

        int stateCounter_i;    // Key stream state counter
        int randomIndex_j;     // Swap index "j" for key scheduling
        int swapIndex_k1;      // Swap index "k1" for PRGA
        int encryptIndex_k2;   // Encryption index "k2" for PRGA

        // State array (S-box): 256 elements for byte values 0-255
        int[] state = new int[256];

        // Size of the state array (256)
        int keyStreamLength = 0x100;

        // Initialize state array: S[i] = i for i in 0..255
        for (stateCounter_i = 0; stateCounter_i < keyStreamLength; ++stateCounter_i) {
            state[stateCounter_i] = stateCounter_i;
        }

        // Key Scheduling Algorithm (KSA): Shuffle S-box based on key
        randomIndex_j = 0;
        for (stateCounter_i = 0; stateCounter_i < keyStreamLength; ++stateCounter_i) {
            // j = (j + S[i] + key[i % keyLength]) mod 256
            randomIndex_j = 0xFF & (randomIndex_j + state[stateCounter_i] + (0xFF & key[stateCounter_i % key.length]));
            // Swap S[i] and S[j]
            swap(state, stateCounter_i, randomIndex_j);
        }

        // Pseudo-Random Generation Algorithm (PRGA): Generate keystream and XOR with data
        int dataLength = data.length;
        byte[] encrypted = new byte[dataLength];
        swapIndex_k1 = 0;
        encryptIndex_k2 = 0;

        for (int i = 0; i < dataLength; ++i) {
            // Increment i (mod 256)
            swapIndex_k1 = (swapIndex_k1 + 1) % keyStreamLength;
            // j = (j + S[i]) mod 256
            encryptIndex_k2 = (encryptIndex_k2 + state[swapIndex_k1]) % keyStreamLength;
            // Swap S[i] and S[j]
            swap(state, swapIndex_k1, encryptIndex_k2);
            // Generate keystream byte: S[(S[i] + S[j]) mod 256]
            int keystreamByte = state[(state[swapIndex_k1] + state[encryptIndex_k2]) % keyStreamLength];
            // XOR keystream with data
            encrypted[i] = (byte) (data[i] ^ keystreamByte);
        }

        return encrypted;
    }
}
