/*
 * Holds, for the whole process, a 128-bit secret key made on the device, a copy of that key
 * encrypted under a public key downloaded from a server, and a token. The token and both forms of
 * the secret key are saved in one private SharedPreferences file, and the public key is saved in a
 * second one. init builds the single instance once, and getInstance works only after that. The
 * constructor reloads the saved values, then either encrypts an existing secret key that has no
 * encrypted copy, or makes a new key once a public key can be loaded, downloading one over HTTP
 * first if none is saved. encrypt applies the secret key to caller data, while
 * getEncodedEncryptedKey and getToken return values for callers to send alongside it.
 */
package com.meizu.cloud.pushsdk.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Only init takes a lock, around creating the instance; the instance methods themselves use no
 * locking.
 */
public class CryptoKeyStore {

    private static final Object lock = new Object();

    private static CryptoKeyStore instance;

    /**
     * Holds the token, the encrypted key and the secret key, so clearing it in the constructor
     * removes all three but leaves keyPrefs untouched.
     */
    private final SharedPreferences prefs;

    /**
     * Holds only the Base64 public key string that fetchPublicKey writes and loadPublicKey reads.
     */
    private final SharedPreferences keyPrefs;

    private long timestamp = 0;

    private byte[] token;

    private PublicKey publicKey;

    /**
     * Base64 (NO_WRAP) text bytes of encryptedKey; loadStoredKeys and encryptAesKey always set the
     * two together.
     */
    private byte[] encodedEncryptedKey;

    private byte[] encryptedKey;

    /**
     * Base64 text bytes of aesKey, set together with it in loadStoredKeys and generateAesKey.
     */
    private byte[] encodedAesKey;

    private byte[] aesKey;

    private CryptoKeyStore(Context context) {
        this.prefs = context.getSharedPreferences(StringDecoder._se_v1("").intern(), Context.MODE_PRIVATE);
        this.keyPrefs = context.getSharedPreferences(StringDecoder._se_v1("").intern(), Context.MODE_PRIVATE);
        Integer.parseInt(prefs.getString(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()));
        prefs.getLong(StringDecoder._se_v1("").intern(), 0);
        // Saved values must be loaded before the branch below, because the branch is chosen by
        // whether aesKey and encryptedKey were found.
        this.loadStoredKeys();

        if (this.aesKey != null && this.aesKey.length != 0) {
            // An AES key exists but its RSA-encrypted form is missing
            if (this.encryptedKey == null || this.encryptedKey.length == 0) {
                // If no public key is saved, encryptedKey stays empty until a later construction
                // finds one; nothing is downloaded on this path.
                this.publicKey = loadPublicKey(context);
                if ( this.publicKey != null){
                    encryptAesKey();
                }
            }
        } else {
            // A new secret key is made only when a public key is available, so its encrypted copy
            // can be written right away.
            this.publicKey = this.loadPublicKey(context);
            if (this.publicKey != null) {
                this.initKeys();
            } else {
                // No public key stored yet: reset and fetch one from the server
                prefs.edit().clear().apply();
                try {
                    // The download writes keyPrefs only when the JSON code field is 200; otherwise
                    // the reload below returns null and the store stays without keys, so encrypt
                    // returns null.
                    fetchPublicKey();
                    this.publicKey = this.loadPublicKey(context);
                    if(this.publicKey != null) {
                        this.initKeys();
                    }
                } catch (IOException e) {
                    // A network failure is only printed; the instance is still created, just
                    // without keys.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Throws IllegalStateException until init has run once.
     */
    public static CryptoKeyStore getInstance() {
        if (instance == null)
            throw new IllegalStateException(StringDecoder._se_v1("").intern());
        return instance;
    }

    /**
     * Copies the stream one byte at a time and decodes it with the platform default charset. It
     * returns null on a read error and leaves closing the stream to the caller.
     */
    private String readStream(InputStream inputStream) {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try {
            int i = 0;
            while ((i = inputStream.read()) != -1) {
                bo.write(i);
            }
            return bo.toString();
        } catch (IOException e) {
            return null;
        }finally {
            try {
                bo.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Double-checked creation, so later calls are ignored, including calls that pass a different
     * Context.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new CryptoKeyStore(context);
                }
            }
        }
    }

    /**
     * Expects a Base64 NO_WRAP string holding an X.509-encoded public key. It returns null when
     * the entry is empty, or when the key algorithm or key data is rejected.
     */
    private PublicKey loadPublicKey(Context context) {
        this.logDebug(StringDecoder._se_v1("").intern());
        String keyStr = this.keyPrefs.getString(StringDecoder._se_v1("").intern(), "");
        if (!TextUtils.isEmpty(keyStr)) {
            try {
                byte[] keyByte = Base64.decode(keyStr, Base64.NO_WRAP);
                KeyFactory keyF = KeyFactory.getInstance(StringDecoder._se_v1("").intern());
                X509EncodedKeySpec spec = new X509EncodedKeySpec(keyByte);
                return keyF.generatePublic(spec);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void logDebug(String format) {
        DebugLogger.d(StringDecoder._se_v1("").intern(), format);
    }

    private void logError(String format) {
        DebugLogger.e(StringDecoder._se_v1("").intern(), format);
    }

    /**
     * IOExceptions from opening the connection or reading the response pass up to the constructor;
     * HttpURLConnection.getInputStream throws for error statuses such as 404. A malformed URL
     * returns quietly with nothing saved.
     */
    private void fetchPublicKey() throws IOException {
        String url = StringDecoder._se_v1("").intern();

        URL urlItem;
        try {
            urlItem = new URL(url);
        } catch (MalformedURLException e) {
            return;
        }

        HttpURLConnection urlConnection = (HttpURLConnection) urlItem.openConnection();
        urlConnection.setDoInput(true);
        urlConnection.setUseCaches(false);
        try {
            // A rejected method is only printed, and the connection keeps its default GET.
            urlConnection.setRequestMethod(StringDecoder._se_v1("").intern());
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
        urlConnection.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        InputStream in = null;
        try {
            int responseCode = urlConnection.getResponseCode();
            logDebug(StringDecoder._se_v1("").intern() + responseCode);
            in = urlConnection.getInputStream();
            if (in != null) {
                String content = readStream(in);
                logDebug(StringDecoder._se_v1("").intern() + content);
                if (!TextUtils.isEmpty(content)){
                    try {
                        JSONObject responseObj = new JSONObject(content);
                        int code = responseObj.getInt(StringDecoder._se_v1("").intern());
                        // This is the code field inside the JSON body, not the HTTP status. A
                        // parse error or a missing field goes to the catch below and is only
                        // logged.
                        if (code == 200){
                            String keyStr = responseObj.getString(StringDecoder._se_v1("").intern());
                            SharedPreferences.Editor editor = this.keyPrefs.edit();
                            editor.putString(StringDecoder._se_v1("").intern(), keyStr);
                            // apply writes to disk in the background but updates the in-memory
                            // preferences at once, so the constructor's loadPublicKey call right
                            // after sees the new key.
                            editor.apply();
                        }
                    }catch (Exception e){
                        logError(StringDecoder._se_v1("").intern() + e.getMessage());
                    }
                }
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            // Runs on every path, including exceptions, so the stream and the connection are
            // released.
            urlConnection.disconnect();
        }
    }

    /**
     * Reads three entries from prefs, and each empty one leaves its field null. The token is kept
     * as raw text bytes, while the two keys are Base64-decoded.
     */
    private void loadStoredKeys() {
        this.logDebug(StringDecoder._se_v1("").intern());
        String str = prefs.getString(StringDecoder._se_v1("").intern(), "");
        this.logDebug(StringDecoder._se_v1("").intern() + str);
        if (!TextUtils.isEmpty(str)) {
            this.token = str.getBytes();
        }

        str = prefs.getString(StringDecoder._se_v1("").intern(), "");
        this.logDebug(StringDecoder._se_v1("").intern() + str);
        if (!TextUtils.isEmpty(str)) {
            this.encodedEncryptedKey = str.getBytes();
            this.encryptedKey = Base64.decode(this.encodedEncryptedKey, Base64.NO_WRAP);
        }
        str = prefs.getString(StringDecoder._se_v1("").intern(), "");
        this.logDebug(StringDecoder._se_v1("").intern());
        if (!TextUtils.isEmpty(str)) {
            this.encodedAesKey = str.getBytes();
            this.aesKey = Base64.decode(this.encodedAesKey, Base64.NO_WRAP);
            this.logDebug(StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Order matters: encryptAesKey reads aesKey, so the key has to be generated first.
     */
    private void initKeys() {
        this.generateAesKey();
        this.encryptAesKey();
    }

    /**
     * 128 bits gives a 16-byte key, which Base64 NO_WRAP turns into 24 characters (ceil(16/3) ×
     * 4). Only the encoded form is saved, and a failure leaves the fields as they were.
     */
    private void generateAesKey() {
        try {
            KeyGenerator key = KeyGenerator.getInstance(StringDecoder._se_v1("").intern());
            key.init(128);
            this.aesKey = key.generateKey().getEncoded();
            this.encodedAesKey = Base64.encode(this.aesKey, Base64.NO_WRAP);
            SharedPreferences.Editor editor = this.prefs.edit();
            this.logDebug(StringDecoder._se_v1("").intern());
            editor.putString(StringDecoder._se_v1("").intern(), new String(this.encodedAesKey));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Encrypts the AES key with the server's public key and stores the result
    private void encryptAesKey() {
        // Both callers check publicKey first. A checked failure is only printed, leaving
        // encryptedKey unassigned and nothing saved.
        try {
            Cipher cipher = Cipher.getInstance(StringDecoder._se_v1("").intern());
            cipher.init(Cipher.ENCRYPT_MODE, this.publicKey);
            this.encryptedKey = cipher.doFinal(this.aesKey);
            this.encodedEncryptedKey = Base64.encode(this.encryptedKey, Base64.NO_WRAP);
            this.logDebug(StringDecoder._se_v1("").intern() + new String(this.encodedEncryptedKey));
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.putString(StringDecoder._se_v1("").intern(), new String(this.encodedEncryptedKey));
            editor.apply();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null token throws NullPointerException. The value is saved as text and read back as bytes
     * by loadStoredKeys.
     */
    public void setToken(String token) {
        this.token = token.getBytes();
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(StringDecoder._se_v1("").intern(), new String(this.token));
        editor.apply();
    }

    /**
     * Returns null when there is no secret key, when data is null or empty, or when the cipher
     * fails, so callers must check for null. Each call builds a new Cipher, so calls share no
     * cipher state.
     */
    public byte[] encrypt(byte[] data) {
        if (this.aesKey == null || this.aesKey.length == 0) {
            this.logError(StringDecoder._se_v1("").intern());
            return null;
        }

        if (data == null || data.length == 0) {
            this.logError(StringDecoder._se_v1("").intern());
            return null;
        }
        this.logDebug(StringDecoder._se_v1("").intern() + new String(Base64.encode(data, Base64.NO_WRAP)));
        this.logDebug(StringDecoder._se_v1("").intern());
        try {
            Cipher cipher = Cipher.getInstance(StringDecoder._se_v1("").intern());
            // 实例化Cipher需要密钥，密钥的长度根据算法的选择而定，如AES算法用128位密钥，DES算法用64位密钥。
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, StringDecoder._se_v1("").intern()), new IvParameterSpec(aesKey));
            // The whole input is processed in a single doFinal call.
            byte[] encryptArray = cipher.doFinal(data);
            this.logDebug(StringDecoder._se_v1("").intern() + new String(Base64.encode(encryptArray, Base64.NO_WRAP)));
            this.logDebug(StringDecoder._se_v1("").intern());
            return encryptArray;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the field's own array, holding Base64 text rather than raw ciphertext, or null if no
     * encrypted key exists yet.
     */
    public byte[] getEncodedEncryptedKey() {
        return encodedEncryptedKey;
    }

    /**
     * Null when setToken was never called and prefs held no token.
     */
    public byte[] getToken() {
        return token;
    }
}
