/*
 * Signs strings with a private key kept in a platform key store, and checks signatures against any
 * public key passed in. The constructor loads the key store and, if no entry exists under a fixed
 * alias, generates a key pair there with a self-signed certificate. The key store, the certificate
 * subject and both keys are static fields, so every instance shares what the first successful load
 * or lookup put there. The private and public keys are read from the entry the first time they are
 * needed and then cached. Errors are logged and come back as null or false.
 */
package com.vivo.push.keystore;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.util.Logger;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Calendar;

import javax.security.auth.x500.X500Principal;

public final class KeyStoreSigner implements Signer {
    private static PrivateKey privateKey;
    private static PublicKey publicKey;
    private static KeyStore keyStore;
    private static X500Principal subject;
    /**
     * May be null. No key pair is then created, getPrivateKey returns null, and sign returns null.
     */
    private Context context;

    public KeyStoreSigner(Context context) {
        this.context = context;
        try {
            initKeyStore();
            createKeyPair(context);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        }
    }

    /**
     * Below API 18 nothing is generated, so later entry lookups find nothing and callers get null.
     * The generated pair is discarded because it is read back later from the key store by its
     * alias.
     */
    private static void createKeyPair(Context context) {
        String alias = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        try {
            if (context == null) {
                Logger.debug(tag, "");
            } else if (!hasAlias(alias)) {
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                // certificate stays valid for 999 years
                end.add(1, 999);
                if (Build.VERSION.SDK_INT >= 18) {
                    // The serial number is fixed at 1337. The subject comes from initKeyStore.
                    KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context.getApplicationContext()).setAlias(alias).setSubject(subject).setSerialNumber(BigInteger.valueOf(1337)).setStartDate(start.getTime()).setEndDate(end.getTime()).build();
                    KeyPairGenerator generator = KeyPairGenerator.getInstance(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                    generator.initialize(spec);
                    generator.generateKeyPair();
                }
            } else {
                Logger.debug(tag, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(tag, StringDecoder._se_v1("").intern() + e.getMessage());
        }
    }

    /**
     * A null context returns null without filling the cache. An entry that is not a private-key
     * entry also falls through to null.
     */
    private static PrivateKey getPrivateKey(Context context) {
        String alias = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        try {
            if (privateKey != null) {
                return privateKey;
            }
            if (context == null) {
                Logger.debug(tag, StringDecoder._se_v1("").intern());
                return null;
            }
            if (!hasAlias(alias)) {
                createKeyPair(context);
            }
            KeyStore.Entry entry = keyStore.getEntry(alias, null);
            if (entry instanceof KeyStore.PrivateKeyEntry) {
                privateKey = ((KeyStore.PrivateKeyEntry) entry).getPrivateKey();
                return privateKey;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(tag, StringDecoder._se_v1("").intern() + e.getMessage());
        }
        return null;
    }

    /**
     * The subject is only set after a successful load. If the load throws, subject keeps its
     * earlier value, which is null on the first call.
     */
    private static void initKeyStore() {
        try {
            keyStore = KeyStore.getInstance(StringDecoder._se_v1("").intern());
            keyStore.load(null);
            subject = new X500Principal(StringDecoder._se_v1("").intern());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        }
    }

    /**
     * An empty alias gives false without touching the key store. A failed reload or lookup also
     * gives false.
     */
    private static boolean hasAlias(String alias) {
        if (TextUtils.isEmpty(alias)) {
            return false;
        }
        boolean contains = false;
        try {
            if (keyStore == null) {
                initKeyStore();
            }
            contains = keyStore.containsAlias(alias);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        }
        return contains;
    }

    @Override
    public final String sign(String content) {
        String tag = StringDecoder._se_v1("").intern();
        try {
            // getPrivateKey runs here and again below. After the first success the second call
            // just returns the cached static key.
            if (TextUtils.isEmpty(content) || getPrivateKey(this.context) == null) {
                return null;
            }
            byte[] bytes = content.getBytes(StringDecoder._se_v1("").intern());
            PrivateKey privateKey = getPrivateKey(this.context);
            Signature signature = Signature.getInstance(StringDecoder._se_v1("").intern());
            signature.initSign(privateKey);
            signature.update(bytes);
            // Flag 2 is Base64.NO_WRAP, so the text has no line breaks.
            String encoded = Base64.encodeToString(signature.sign(), 2);
            StringBuilder sb = new StringBuilder();
            // The log line pairs the content's hash code with the signature. Only the signature is
            // returned.
            sb.append(content.hashCode());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(encoded);
            Logger.debug(tag, sb.toString());
            return encoded;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(tag, StringDecoder._se_v1("").intern() + e.getMessage());
            return null;
        }
    }

    @Override
    public final PublicKey getPublicKey() {
        String alias = StringDecoder._se_v1("").intern();
        if (publicKey != null) {
            return publicKey;
        }
        try {
            if (!hasAlias(alias)) {
                createKeyPair(this.context);
            }
            KeyStore.Entry entry = keyStore.getEntry(alias, null);
            if (entry instanceof KeyStore.PrivateKeyEntry) {
                publicKey = ((KeyStore.PrivateKeyEntry) entry).getCertificate().getPublicKey();
                return publicKey;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        }
        return null;
    }

    @Override
    public final boolean verify(byte[] data, PublicKey publicKey, byte[] signatureBytes) {
        try {
            Signature verifier = Signature.getInstance(StringDecoder._se_v1("").intern());
            verifier.initVerify(publicKey);
            verifier.update(data);
            return verifier.verify(signatureBytes);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
            return false;
        }
    }
}
