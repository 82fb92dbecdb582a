/*
 * Supplies a symmetric secret key held in a platform key store under a fixed alias, creating it
 * the first time and reading it back on later runs. The constructor loads the key store and then
 * resolves the key, so the key field is filled before any other use. On API 23 and above a new key
 * is generated as a 256-bit key allowed for both encryption and decryption. Failures are logged
 * and leave the key null rather than throwing.
 */
package com.vivo.push.keystore;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.util.Logger;

import java.security.KeyStore;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public final class KeyStoreKeyManager implements KeyProvider {
    /**
     * Stays null if loading failed; hasKeyAlias retries the load in that case.
     */
    private KeyStore keyStore;
    private SecretKey secretKey;

    public KeyStoreKeyManager() {
        initKeyStore();
        getOrCreateSecretKey();
    }

    private void initKeyStore() {
        try {
            this.keyStore = KeyStore.getInstance(StringDecoder._se_v1("").intern());
            this.keyStore.load(null);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        }
    }

    /**
     * Below API 23 the generator is never initialised, so the key's size and purposes are left to
     * the provider's defaults.
     */
    private SecretKey getOrCreateSecretKey() {
        try {
            if (this.secretKey != null) {
                return this.secretKey;
            }
            if (!hasKeyAlias()) {
                KeyGenerator keyGenerator = KeyGenerator.getInstance(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                if (Build.VERSION.SDK_INT >= 23) {
                    // purposes 3 = encrypt | decrypt
                    keyGenerator.init(new KeyGenParameterSpec.Builder(StringDecoder._se_v1("").intern(), 3).setBlockModes(StringDecoder._se_v1("").intern()).setEncryptionPaddings(StringDecoder._se_v1("").intern()).setKeySize(256).build());
                }
                this.secretKey = keyGenerator.generateKey();
            } else {
                this.secretKey = loadSecretKey();
            }
            return this.secretKey;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
            return null;
        }
    }

    /**
     * If the retried load also fails, keyStore is still null and containsAlias throws; the catch
     * turns that into false, so the caller generates a new key.
     */
    private boolean hasKeyAlias() {
        try {
            if (this.keyStore == null) {
                initKeyStore();
            }
            return this.keyStore.containsAlias(StringDecoder._se_v1("").intern());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
            return false;
        }
    }

    private SecretKey loadSecretKey() {
        try {
            // A null protection parameter is passed. An entry under the alias that is not a
            // secret-key entry fails the cast, and the exception is caught and gives null.
            return ((KeyStore.SecretKeyEntry) this.keyStore.getEntry(StringDecoder._se_v1("").intern(), null)).getSecretKey();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
            return null;
        }
    }
}
