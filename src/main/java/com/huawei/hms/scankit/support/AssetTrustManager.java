/*
 * Builds an X509 trust manager from a key store read out of the app's assets. The constructor
 * opens the asset, loads it into a KeyStore, initialises a TrustManagerFactory with that store and
 * keeps each X509TrustManager the factory returns. Client and server checks are handed to the
 * first kept manager, while accepted issuers are gathered from all of them. Construction throws
 * rather than leave the object with no manager.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class AssetTrustManager implements X509TrustManager {

    /**
     * Filled only by the constructor, in the order the factory returns its managers; index 0 is
     * the one every trust check uses.
     */
    public List<X509TrustManager> trustManagers = new ArrayList<X509TrustManager>();

    public AssetTrustManager(Context context) throws IOException, KeyStoreException, NoSuchAlgorithmException,
            CertificateException {
        // A null context fails at once with IllegalArgumentException, before any factory, key
        // store or asset work starts.
        if (context == null) {
            throw new IllegalArgumentException(StringDecoder.decode("").intern());
        }
        // Declared outside the try so the finally block can reach the stream whichever step fails;
        // it stays null if opening the asset throws.
        InputStream in = null;
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(StringDecoder.decode("").intern());
            KeyStore ks = KeyStore.getInstance(StringDecoder.decode("").intern());
            in = context.getAssets().open(StringDecoder.decode("").intern());
            in.reset();
            ks.load(in, "".toCharArray());
            // The factory is initialised from the loaded store, so the managers it returns judge
            // chains against the certificates that store holds.
            tmf.init(ks);
            TrustManager[] tms = tmf.getTrustManagers();
            // Managers of any other TrustManager type are skipped.
            for (int i = 0; i < tms.length; i++) {
                if (tms[i] instanceof X509TrustManager) {
                    trustManagers.add((X509TrustManager) tms[i]);
                }
            }
            // With no X509 manager there would be nothing to delegate to, so construction fails
            // with CertificateException instead.
            if (trustManagers.isEmpty()) {
                throw new CertificateException(StringDecoder.decode("").intern());
            }
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Rejects the chain with CertificateException rather than letting get(0) throw
        // IndexOutOfBoundsException on an empty list.
        if (trustManagers.isEmpty()) {
            throw new CertificateException(StringDecoder.decode("").intern());
        }
        // Only the first manager decides; any later managers in the list are not consulted.
        trustManagers.get(0).checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (trustManagers.isEmpty()) {
            throw new CertificateException(StringDecoder.decode("").intern());
        }
        trustManagers.get(0).checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        try {
            List<X509Certificate> issuers = new ArrayList<X509Certificate>();
            // Issuers are concatenated in list order and duplicates across managers are kept, so
            // managers holding 3 and 2 issuers give an array of 5.
            for (X509TrustManager x509TrustManager : trustManagers) {
                issuers.addAll(Arrays.asList(x509TrustManager.getAcceptedIssuers()));
            }
            return issuers.toArray(new X509Certificate[issuers.size()]);
        } catch (Exception e) {
            String logStr = StringBuilderUtils.newBuilder(StringDecoder.decode("").intern()).append(e.getMessage()).toString();
            Logger.d(StringDecoder.decode("").intern(), logStr);
            return new X509Certificate[0];
        }
    }
}
