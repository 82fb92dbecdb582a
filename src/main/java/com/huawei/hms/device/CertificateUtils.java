package com.huawei.hms.device;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.support.log.common.Base64;
import com.huawei.hms.utils.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Certificate utils for HMS device kit.
 */
public class CertificateUtils {
    /**
     * Extracts the value of the field {@code name} from a distinguished name string.
     */
    public static String extractField(String dn, String name) {
        final String pattern = name + StringDecoder._se_v1("").intern();
        final int pos = dn.toUpperCase(Locale.getDefault()).indexOf(pattern);
        if (pos == -1) {
            return null;
        }

        final String split = StringDecoder._se_v1("").intern();
        final int next = dn.indexOf(split, pos);
        if (next != -1) {
            return dn.substring(pos + name.length() + 1, next);
        } else {
            return dn.substring(pos + name.length() + 1);
        }
    }

    /**
     * Load default certificate from assets.
     *
     * @return Success returns {@code X509Certificate} instance; failure returns null
     */
    public static X509Certificate loadDefaultCertificate(Context context) {
        String defaultName = StringDecoder._se_v1("").intern();
        return loadCertificate(context, defaultName);
    }

    /**
     * Load certificate from assets by {@code alias}.
     *
     * @return Success returns {@code X509Certificate} instance; failure returns null
     */
    public static X509Certificate loadCertificate(Context context, String alias) {
        String key = StringDecoder._se_v1("").intern();

        if (context == null || TextUtils.isEmpty(alias)) {
            HMSLog.e(key, StringDecoder._se_v1("").intern());
            return null;
        }

        InputStream is = null;
        try {
            KeyStore store = KeyStore.getInstance(StringDecoder._se_v1("").intern());
            is = context.getAssets().open(StringDecoder._se_v1("").intern());
            store.load(is, "".toCharArray());

            if (!store.containsAlias(alias)) {
                HMSLog.e(key, StringDecoder._se_v1("").intern() + alias);
                return null;
            }

            Certificate cer = store.getCertificate(alias);
            if (cer instanceof X509Certificate) {
                X509Certificate certificate = (X509Certificate) cer;
                certificate.checkValidity();
                return certificate;
            }
        } catch (KeyStoreException | IOException | CertificateException | NoSuchAlgorithmException e) {
            HMSLog.e(key, StringDecoder._se_v1("").intern() + e.getMessage());
            return null;
        } finally {
            IOUtils.closeQuietly(is);
        }
        return null;
    }

    /**
     * Parsing the base64 Txt string into {@code X509Certificate}
     *
     * @param certificate Certificate Txt
     *
     * @return If the parsing succeeds, return {@code X509Certificate} instance; if it fails, return null.
     */
    public static X509Certificate parseCertificateBase64(String certificate) {
        if (TextUtils.isEmpty(certificate)) {
            return null;
        }

        try {
            final byte[] cer = Base64.decode(certificate);
            return parseCertificate(cer);
        } catch (IllegalArgumentException e) {
            String msg = StringDecoder._se_v1("").intern() + e.getMessage();
            HMSLog.e(StringDecoder._se_v1("").intern(), msg);
            return null;
        }
    }

    /**
     * Parsing binary certificate into {@link X509Certificate}
     *
     * @param rawBytes encoded certificate
     * @return If the parsing succeeds, return {@code X509Certificate} instance; if it fails, return null.
     */
    public static X509Certificate parseCertificate(byte[] rawBytes) {
        try {
            CertificateFactory cf = CertificateFactory.getInstance(StringDecoder._se_v1("").intern());
            ByteArrayInputStream stream = new ByteArrayInputStream(rawBytes);
            return (X509Certificate) cf.generateCertificate(stream);
        } catch (CertificateException e) {
            String msg = StringDecoder._se_v1("").intern() + e.getMessage();
            HMSLog.e(StringDecoder._se_v1("").intern(), msg);
            return null;
        }
    }

    /**
     * Check whether it is a CA certificate that may sign certificates.
     *
     * @param certificate certificate
     * @return True if it is a CA certificate, otherwise false.
     */
    public static boolean isCaCertificate(X509Certificate certificate) {
        if (certificate == null) {
            return false;
        }

        int basicConstraints = certificate.getBasicConstraints();
        if (basicConstraints == -1) {
            return false;
        }

        boolean[] keyUsage = certificate.getKeyUsage();
        int index = 5;
        return keyUsage != null && index < keyUsage.length && keyUsage[index];
    }

    /**
     * Check whether the certificate subject matches {@code subject}.
     *
     * @param certificate certificate
     * @param subject     subjectDN
     * @return True for matching, otherwise false
     */
    public static boolean matchesDefaultSubject(X509Certificate certificate, String subject) {
        String name = StringDecoder._se_v1("").intern();
        return matchesSubjectField(certificate, name, subject);
    }

    /**
     * Verify signature.
     *
     * @param cer          Certificate
     * @param data         test data
     * @param sha256Base64 Base64 signature of the test data
     * @return True for success, otherwise failure.
     */
    public static boolean verifySignatureBase64(X509Certificate cer, String data, String sha256Base64) {
        String key = StringDecoder._se_v1("").intern();
        try {
            byte[] msg = data.getBytes(StringDecoder._se_v1("").intern());
            byte[] signature = Base64.decode(sha256Base64);
            return verifySignature(cer, msg, signature);
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            String msg = StringDecoder._se_v1("").intern() + e.getMessage();
            HMSLog.e(key, msg);
            return false;
        }
    }

    /**
     * Verify the certificate chain.
     *
     * @param rootCer Root{@code ROOT CA} certificate
     * @param chain   Certificates in order, the first signed by the root and each further one by the previous one.
     * @return true for verification success; false for verification failure
     */
    public static boolean verifyChain(X509Certificate rootCer, List<X509Certificate> chain) {
        if (chain == null || chain.size() == 0) {
            return false;
        }

        String tag = StringDecoder._se_v1("").intern();
        if (rootCer == null) {
            HMSLog.e(tag, StringDecoder._se_v1("").intern());
            return false;
        }

        PublicKey rootKey = rootCer.getPublicKey();
        for (X509Certificate item : chain) {
            if (item == null) {
                return false;
            }
            try {
                item.checkValidity();
                item.verify(rootKey);
                rootKey = item.getPublicKey();
            } catch (CertificateException | NoSuchAlgorithmException | InvalidKeyException | NoSuchProviderException
                | SignatureException e) {
                HMSLog.e(tag, StringDecoder._se_v1("").intern() + e.getMessage());
                return false;
            }
        }

        return isCaChain(chain);
    }

    /**
     * Verify signature.
     */
    public static boolean verifySignature(X509Certificate cer, byte[] data, byte[] signature) {
        try {
            Signature sign = Signature.getInstance(cer.getSigAlgName());
            sign.initVerify(cer.getPublicKey());
            sign.update(data);
            return sign.verify(signature);
        } catch (NoSuchAlgorithmException | SignatureException | InvalidKeyException e) {
            String msg = StringDecoder._se_v1("").intern() + e.getMessage();
            HMSLog.e(StringDecoder._se_v1("").intern(), msg);
        }
        return false;
    }

    /**
     * Checks that every certificate except the last one is a CA certificate.
     */
    public static boolean isCaChain(List<X509Certificate> chain) {
        for (int i = 0; i < chain.size() - 1; i++) {
            X509Certificate item = chain.get(i);
            if (!isCaCertificate(item)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Parse cascaded certificates JSON string into a {@code X509Certificate} list.
     *
     * @param chainJson Cascade certificatesJSON
     *
     * @return If the parsing succeeds, return the {@code X509Certificate} list, and return empty if it fails.
     */
    public static List<X509Certificate> parseChainJson(String chainJson) {
        List<String> chain = splitCertificateChain(chainJson);
        return parseCertificateList(chain);
    }

    /**
     * Parsing certificates Array
     *
     * @param certificates Certificates Array base64txt
     * @return The {@code X509Certificate} list, with null for each entry that fails to parse.
     */
    public static List<X509Certificate> parseCertificateList(List<String> certificates) {
        final List<X509Certificate> list = new ArrayList<X509Certificate>(certificates.size());
        for (String item : certificates) {
            list.add(parseCertificateBase64(item));
        }
        return list;
    }


    /**
     * Check whether the certificate subject matches {@code subject}.
     *
     * @param verifyCer Certificate
     * @param subject   subjectDN
     * @return True for matching, otherwise false
     */
    public static boolean matchesSubject(X509Certificate verifyCer, String subject) {
        String name = StringDecoder._se_v1("").intern();
        return matchesSubjectField(verifyCer, name, subject);
    }

    public static boolean matchesSubjectField(X509Certificate certificate, String fieldName, String subject) {
        // check parameters
        if (certificate == null || TextUtils.isEmpty(fieldName) || TextUtils.isEmpty(subject)) {
            return false;
        }

        final String name = certificate.getSubjectDN().getName();
        final String value = extractField(name, fieldName);
        return subject.equals(value);
    }

    /**
     * Parses a JSON array into its string entries; arrays with fewer than two entries give an empty list.
     */
    public static List<String> splitCertificateChain(String data) {
        try {
            final JSONArray array = new JSONArray(data);
            int size = array.length();
            if (size <= 1) {
                return Collections.emptyList();
            }

            final List<String> list = new ArrayList<String>(array.length());
            for (int i = 0; i < array.length(); ++i) {
                final String base64 = array.getString(i);
                list.add(base64);
            }
            return list;
        } catch (JSONException e) {
            String msg = StringDecoder._se_v1("").intern() + e.getMessage();
            HMSLog.e(StringDecoder._se_v1("").intern(), msg);
        }
        return Collections.emptyList();
    }

}
