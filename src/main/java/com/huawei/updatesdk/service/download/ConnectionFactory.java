/*
 * Opens HTTPS connections set up for downloads through one lazily created shared instance, and
 * builds the download cache directory under the app cache path. openConnection passes the URL and
 * the application context to HttpRequest.openSecureConnection. It then sets timeouts, turns off
 * caching, turns on input and redirects, and adds one request header.
 */
package com.huawei.updatesdk.service.download;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.support.app.context.AppContext;
import com.huawei.updatesdk.net.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;

public class ConnectionFactory {
    private volatile static ConnectionFactory instance;
    /**
     * The synchronized method makes the null check and creation one step, so concurrent first
     * callers share the same instance.
     */
    public static synchronized ConnectionFactory getInstance() {
        if (instance == null) {
            instance = new ConnectionFactory();
        }
        return instance;
    }

    public static String getCachePath() {
        String cachePath = AppContext.getInstance().getCachePath();
        // Returns an empty string both here and when mkdirs fails, so callers must check for it
        // before use.
        if (TextUtils.isEmpty(cachePath)){
            return "";
        }
        cachePath += StringDecoder.decode("").intern();

        File dir = new File(cachePath);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return "";
            }
        }
        return cachePath;
    }


    public HttpsURLConnection openConnection(String strUrl)
            throws IOException, IllegalAccessException, KeyManagementException,
            KeyStoreException, NoSuchAlgorithmException, CertificateException {
        HttpsURLConnection conn = HttpRequest.openSecureConnection(strUrl,
                AppContext.getInstance().getContext());
        // Allows 7 s to connect and 10 s between reads; a stalled server throws
        // SocketTimeoutException to the caller of connect or read.
        conn.setConnectTimeout(7000);
        conn.setReadTimeout(10000);
        conn.setUseCaches(false);
        conn.setDoInput(true);
        conn.setRequestProperty(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        conn.setInstanceFollowRedirects(true);
        return conn;
    }
}
