/*
 * Loads, decodes and checks X.509 certificates, all through static methods with no shared state. A
 * certificate can come from a fixed app asset, or a chain can come from a JSON array of Base64
 * strings: parseCertChain turns the JSON into a string list, then decodes and parses each entry,
 * dropping any that fail. verifyChain checks that chain against a trusted certificate,
 * verifySignature checks a signature over raw bytes with a certificate's key, and the two subject
 * matchers compare one field of the subject name with an expected value.
 */
package com.huawei.appgallery.serviceverifykit.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import apkmanager.stringen.v1.H5f363417;

import com.huawei.appgallery.serviceverifykit.util.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 *  Certificate Utility class.
 */
public class CertificateUtils {

    // Returns the value that follows the given key in a distinguished name, up to the next separator.
    private static String extractValue(String distinguishedName, String key) {
        // The key is appended as given but searched for in the upper-cased name, so only keys
        // whose text matches the upper-cased form can be found.
        StringBuilder fragment = new StringBuilder(key).append(H5f363417._se_v1("").intern());
        int keyStart = distinguishedName.toUpperCase(Locale.getDefault()).indexOf(fragment.toString());

        // A missing key gives null, which matchSubjectField treats as a mismatch because
        // expectedValue.equals(null) is false.
        if (keyStart == -1) {
            return null;
        }

        int valueEnd = distinguishedName.indexOf(H5f363417._se_v1("").intern(), keyStart);
        // The value starts one character past the key, so the separator appended above is assumed
        // to be a single character; for a key of length 2 found at index 0, the value starts at
        // index 3.
        int value_start_pos = keyStart + key.length() + 1;

        if (valueEnd != -1) {
            return distinguishedName.substring(value_start_pos, valueEnd);
        } else {
            // With no terminator after the key, the value runs to the end of the name.
            return distinguishedName.substring(value_start_pos);
        }
    }

    /**
     * Load a certificate from the assets directory.
     *
     * @param context Context used to open the asset.
     * @return The certificate, or null if it could not be loaded
     */
    public static X509Certificate loadAssetCertificate(Context context) {
        String tag = H5f363417._se_v1("").intern();
        String ioErroMsg = H5f363417._se_v1("").intern();
        InputStream in = null;
        X509Certificate certificate = null;

        // Any failure in the try block is logged and leaves certificate null, so callers get null
        // instead of an exception.
        try {
            in = context.getResources().getAssets().open(H5f363417._se_v1("").intern());
            CertificateFactory certFactory = CertificateFactory
                    .getInstance(H5f363417._se_v1("").intern());
            certificate = (X509Certificate) certFactory.generateCertificate(in);
        } catch (Resources.NotFoundException e) {
            Logger.INSTANCE.error(tag, H5f363417._se_v1("").intern());
        } catch (IOException e) {
            Logger.INSTANCE.error(tag, H5f363417._se_v1("").intern());
        } catch (CertificateException e) {
            Logger.INSTANCE.error(tag, H5f363417._se_v1("").intern());
        } finally {
            // The finally block closes the stream whether or not parsing succeeded; a failed close
            // is only logged and does not change the returned value.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Logger.INSTANCE.error(tag, ioErroMsg);
                }
            }
        }
        return certificate;
    }

    private static X509Certificate decodeCertificate(String str) {
        // Null or empty text returns null before any Base64 decoding is attempted.
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        byte[] decodeBase64;

        decodeBase64 = EncodingUtils.decodeBase64(str);

        // parseCertificate handles a null or empty byte array itself, so the decode result needs
        // no check here.
        return parseCertificate(decodeBase64);
    }

    /**
     * Returns null for null or empty input, for a parse error, and for a parsed certificate that
     * is not X.509.
     */
    private static X509Certificate parseCertificate(byte[] bArr) {
        X509Certificate parseCertificate = null;
        if (bArr != null) {
            if (bArr.length != 0) {
                try {
                    Certificate generateCertificate = CertificateFactory.getInstance(H5f363417._se_v1("").intern()).generateCertificate(new ByteArrayInputStream(bArr));
                    if (generateCertificate instanceof X509Certificate) {
                        parseCertificate = (X509Certificate) generateCertificate;
                    }
                } catch (CertificateException e) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(H5f363417._se_v1("").intern());
                    sb.append(e.getMessage());
                    Logger.INSTANCE.error(H5f363417._se_v1("").intern(), sb.toString());
                }
            }
        }
        return parseCertificate;
    }

    private static boolean isCaCertificate(X509Certificate x509Certificate) {
        if (x509Certificate == null) {
            return false;
        }
        // getBasicConstraints returns -1 for a certificate that is not a CA, so such certificates
        // are rejected before their key usage is read.
        if (x509Certificate.getBasicConstraints() == -1) {
            return false;
        }
        // Index 5 is the keyCertSign bit; certificates without a key usage extension return null.
        boolean[] keyUsage = x509Certificate.getKeyUsage();
        return keyUsage != null && keyUsage[5];
    }

    /**
     * Verify an attribute of the certificate subject.
     *
     * @param certificate X509Certificate object
     * @param str         Expected attribute value
     * @return Verification result
     */
    public static boolean matchesSubjectAttribute(X509Certificate certificate, String str) {
        // Delegates to matchSubjectField with a fixed field name.
        return matchSubjectField(certificate, H5f363417._se_v1("").intern(), str);
    }

    /**
     * The comparison is exact and case-sensitive; a null certificate, an empty field name or an
     * empty expected value is always a mismatch.
     */
    private static boolean matchSubjectField(X509Certificate x509certificate, String fieldName, String expectedValue) {
        if (x509certificate == null) {
            return false;
        } else if (TextUtils.isEmpty(fieldName) || TextUtils.isEmpty(expectedValue)) {
            return false;
        } else {
            return expectedValue.equals(extractValue(x509certificate.getSubjectDN().getName(), fieldName));
        }
    }

    /**
     * Verify the certificate chain.
     *
     * @param x509Certificate   Trusted certificate whose key verifies the last certificate of the chain
     * @param list0fCertificate Certificate chain to be verified
     * @return Verification result
     */
    public static boolean verifyChain(X509Certificate x509Certificate, List<X509Certificate> list0fCertificate) {
        // A null or empty chain fails before the trusted certificate is looked at.
        if (list0fCertificate == null || list0fCertificate.size() == 0) {
            return false;
        }
        String tag = H5f363417._se_v1("").intern();
        if (x509Certificate == null) {
            Logger.INSTANCE.error(tag, H5f363417._se_v1("").intern());
            return false;
        }
        try {
            // The trusted certificate must be within its validity period at the current time, or
            // the whole chain is rejected.
            x509Certificate.checkValidity();
        } catch (CertificateExpiredException | CertificateNotYetValidException e) {
            Logger.INSTANCE.error(tag, H5f363417._se_v1("").intern() + e.getMessage());
            return false;
        }
        PublicKey publicKey = x509Certificate.getPublicKey();

        // The chain is walked from its last entry to index 0, each link checked with the key of
        // the one before it. For three certificates, the trusted key verifies index 2, index 2's
        // key verifies index 1, and index 1's key verifies index 0, so the list is ordered leaf
        // first.
        int size = list0fCertificate.size() - 1;
        while (size >= 0) {
            X509Certificate x509Certificate2 = list0fCertificate.get(size);
            if (x509Certificate2 == null) {
                return false;
            }
            try {
                // The signature is checked before the dates, and the key is only advanced once
                // both pass; any failure returns false at once.
                x509Certificate2.verify(publicKey);
                x509Certificate2.checkValidity();
                PublicKey publicKey2 = x509Certificate2.getPublicKey();
                size--;
                publicKey = publicKey2;
            } catch (CertificateException | NoSuchAlgorithmException | InvalidKeyException
                    | NoSuchProviderException | SignatureException e2) {
                StringBuilder sb = new StringBuilder();
                sb.append(H5f363417._se_v1("").intern());
                sb.append(e2.getMessage());
                Logger.INSTANCE.error(tag, sb.toString());
                return false;
            }
        }
        // Once every signature holds, each entry after the first must also be a CA; the leaf at
        // index 0 is exempt.
        return areIntermediatesCa(list0fCertificate);
    }

    /**
     * Verification signature.
     *
     * @param x509Certificate certificate
     * @param data            Original data
     * @param signatureData   Signature data
     * @return Verification result
     */
    public static boolean verifySignature(X509Certificate x509Certificate, byte[] data, byte[] signatureData) {
        String tag = H5f363417._se_v1("").intern();
        // Empty data is allowed, but a missing or empty signature fails without trying
        // verification.
        if (x509Certificate == null || data == null || signatureData == null || signatureData.length == 0) {
            Logger.INSTANCE.warn(tag, H5f363417._se_v1("").intern());
            return false;
        }
        try {
            // The algorithm is taken from the certificate's own signature algorithm name, and its
            // public key is used for the check.
            Signature signature = Signature.getInstance(x509Certificate.getSigAlgName());
            signature.initVerify(x509Certificate.getPublicKey());
            signature.update(data);
            return signature.verify(signatureData);
        } catch (NoSuchAlgorithmException | SignatureException | InvalidKeyException e) {
            Logger.INSTANCE.error(tag, H5f363417._se_v1("").intern(), e);
            return false;
        }
    }

    private static boolean areIntermediatesCa(List<X509Certificate> list) {
        // Starting at 1 skips the leaf, which need not be a CA.
        for (int i = 1; i < list.size(); i++) {
            if (!isCaCertificate(list.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Parsing certificate chains from JSON.
     *
     * @param str JSON string.
     * @return List of certificates
     */
    public static List<X509Certificate> parseCertChain(String str) {
        return decodeCertificates(parseCertListJson(str));
    }

    private static List<X509Certificate> decodeCertificates(List<String> list) {
        String tag = H5f363417._se_v1("").intern();
        if (list == null) {
            Logger.INSTANCE.warn(tag, H5f363417._se_v1("").intern());
            // A null list gives an empty list, which verifyChain then rejects.
            return new ArrayList(0);
        }
        List<X509Certificate> arrayList = new ArrayList(list.size());
        for (String encodedCertificate : list) {
            // Entries that fail to decode are logged and skipped, so the result can be shorter
            // than the input and later entries move down, which changes what verifyChain checks at
            // each position.
            X509Certificate certificate = decodeCertificate(encodedCertificate);
            if (certificate == null) {
                Logger.INSTANCE.error(tag, H5f363417._se_v1("").intern());
            } else {
                arrayList.add(certificate);
            }
        }
        return arrayList;
    }

    /**
     * Verify another attribute of the certificate subject.
     *
     * @param certificate X509Certificate object
     * @param str         Expected attribute value
     * @return Verification result
     */
    public static boolean matchesOtherSubjectAttribute(X509Certificate certificate, String str) {
        // Same check as matchesSubjectAttribute, but with a different fixed field name.
        return matchSubjectField(certificate, H5f363417._se_v1("").intern(), str);
    }

    private static List<String> parseCertListJson(String str) {
        try {
            JSONArray jSONArray = new JSONArray(str);
            // Arrays with zero or one entry give an empty list, so a chain needs at least two
            // certificates to reach verification.
            if (jSONArray.length() <= 1) {
                return Collections.emptyList();
            }
            List<String> arrayList = new ArrayList(jSONArray.length());
            for (int i = 0; i < jSONArray.length(); i++) {
                // getString can throw for an entry that cannot be read as a string; that
                // JSONException, like one from malformed JSON, makes the whole result an empty
                // list.
                arrayList.add(jSONArray.getString(i));
            }
            return arrayList;
        } catch (JSONException e) {
            Logger.INSTANCE.error(H5f363417._se_v1("").intern(), H5f363417._se_v1("").intern() + e.getMessage());
            return Collections.emptyList();
        }
    }
}
