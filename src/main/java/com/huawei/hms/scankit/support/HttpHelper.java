/*
 * Sends one request body over HttpURLConnection and reduces the outcome to an HttpResult holding a
 * code and the response text. sendRequest obtains the connection from openConnection, which
 * applies configureSsl, timeouts and headers. It then writes the body, reads the status and passes
 * the connection to readResponse. The caught failures never propagate. An empty URL gives -100,
 * and a failed TLS setup or null connection gives -101. Other caught errors return -102, or the
 * status if it was already read. Streams and the connection are released in finally on every path.
 */
package com.huawei.hms.scankit.support;

import android.text.TextUtils;

import apkmanager.stringen.v1.H5f363417;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Map;

import javax.net.SocketFactory;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.conn.ssl.StrictHostnameVerifier;

public abstract class HttpHelper {
    /**
     * Value in milliseconds, used for both the connect timeout and the read timeout.
     */
    private static final int CONNECT_TIME_OUT = 15000;

    private static class SecurityConfigException extends Exception {
        public SecurityConfigException(String msg) {
            super(msg);
        }
    }

    /**
     * content must be non-null, because its length is read when opening. A NullPointerException is
     * not among the caught types, so it reaches the caller after finally runs.
     */
    public static HttpResult sendRequest(String url, byte[] content, Map<String, String> properties, String method) {
        String tag = H5f363417._se_v1("").intern();
        if (TextUtils.isEmpty(url)) {
            return new HttpResult(-100, "");
        }
        // -102 stays the result code unless the server answered before the failure
        int code = -102;
        HttpURLConnection connection = null;
        OutputStream os = null;
        BufferedOutputStream bos = null;
        try {
            connection = openConnection(url, content.length, properties, method);
            if (connection == null) {
                return new HttpResult(-101, "");
            }
            os = connection.getOutputStream();
            bos = new BufferedOutputStream(os);
            bos.write(content);
            bos.flush();
            // Once this is set, any later caught exception returns the server's status instead of
            // -102.
            code = connection.getResponseCode();
            HttpResult result = new HttpResult(code, readResponse(connection));
            return result;
        } catch (SecurityConfigException e) {
            ReportLog.warn(tag, H5f363417._se_v1("").intern());
            return new HttpResult(-101, "");
        } catch (SecurityException e2) {
            ReportLog.warn(tag, H5f363417._se_v1("").intern());
            return new HttpResult(code, "");
        } catch (SSLPeerUnverifiedException e3) {
            ReportLog.warn(tag, H5f363417._se_v1("").intern());
            return new HttpResult(code, "");
        } catch (SSLHandshakeException e4) {
            ReportLog.warn(tag, H5f363417._se_v1("").intern());
            return new HttpResult(code, "");
        } catch (ConnectException e5) {
            ReportLog.warn(tag, H5f363417._se_v1("").intern());
            return new HttpResult(code, "");
        } catch (UnknownHostException e6) {
            ReportLog.warn(tag, H5f363417._se_v1("").intern());
            return new HttpResult(code, "");
        } catch (IOException e7) {
            ReportLog.warn(tag, H5f363417._se_v1("").intern());
            return new HttpResult(code, "");
        } finally {
            // The buffered stream is closed before the raw stream it wraps. Disconnect happens
            // only if a connection was actually opened.
            IoUtils.closeQuietly(bos);
            IoUtils.closeQuietly(os);
            if (connection != null) {
                IoUtils.disconnect(connection);
            }
        }
    }

    /**
     * Returns null only for an empty URL, which sendRequest maps to -101. Failures from the TLS
     * setup or from opening the connection are thrown to the caller.
     */
    public static HttpURLConnection openConnection(String url, int length, Map<String, String> properties, String method) throws SecurityConfigException, IOException {
        if (TextUtils.isEmpty(url)) {
            ReportLog.error(H5f363417._se_v1("").intern(), H5f363417._se_v1("").intern());
            return null;
        }
        HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
        // The TLS setup runs before any request settings. If no SSL socket factory is available it
        // throws, and nothing else is configured.
        configureSsl(urlConnection);
        urlConnection.setRequestMethod(method);
        urlConnection.setConnectTimeout(CONNECT_TIME_OUT);
        urlConnection.setReadTimeout(CONNECT_TIME_OUT);
        // Output must be enabled for sendRequest to obtain the output stream and write the body.
        urlConnection.setDoOutput(true);
        urlConnection.setRequestProperty(H5f363417._se_v1("").intern(), H5f363417._se_v1("").intern());
        String lengthStr = String.valueOf(length);
        urlConnection.setRequestProperty(H5f363417._se_v1("").intern(), lengthStr);
        urlConnection.setRequestProperty(H5f363417._se_v1("").intern(), H5f363417._se_v1("").intern());
        // Caller properties are applied after the fixed headers, so a matching key replaces the
        // default value. Entries with a null or empty key are skipped, and values are passed on
        // unchanged.
        if (!(properties == null || properties.size() < 1)) {
            for (Map.Entry<String, String> single : properties.entrySet()) {
                String key = single.getKey();
                if (key != null && !TextUtils.isEmpty(key)) {
                    urlConnection.setRequestProperty(key, single.getValue());
                }
            }
        }
        return urlConnection;
    }

    public static void configureSsl(HttpURLConnection connection) throws SecurityConfigException {
        // Plain HTTP connections pass through unchanged. Only HTTPS connections get the shared TLS
        // factory and a strict hostname verifier.
        if (connection instanceof HttpsURLConnection) {
            HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
            SocketFactory factory = TlsSocketFactory.getInstance(AppContext.get());
            // A null factory, or one that is not an SSLSocketFactory, is reported as
            // SecurityConfigException. sendRequest maps that exception to -101.
            if (factory == null || !(factory instanceof SSLSocketFactory)) {
                throw new SecurityConfigException(H5f363417._se_v1("").intern());
            }
            httpsConnection.setSSLSocketFactory((SSLSocketFactory) factory);
            httpsConnection.setHostnameVerifier(new StrictHostnameVerifier());
        }
    }

    public static String readResponse(HttpURLConnection connection) throws IOException {
        InputStream responseText = null;
        try {
            responseText = connection.getInputStream();
            String result = IoUtils.readStreamText(responseText);
            return result;
        } catch (IOException e) {
            int responseCode = connection.getResponseCode();
            ReportLog.warn(H5f363417._se_v1("").intern(), H5f363417._se_v1("").intern() + responseCode);
            return "";
        } finally {
            IoUtils.closeQuietly(responseText);
        }
    }
}
