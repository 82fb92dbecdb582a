/*
 * Sends a gzip-compressed POST over HTTPS and collects the reply as text. post opens the
 * connection through openSecureConnection, which installs SecureSSLSocketFactory and strict
 * hostname checking. It then writes the compressed body and reads either the success stream or the
 * error stream into a buffer borrowed from BufferPool. The connection is kept in a field so
 * disconnect can close it, and post also disconnects it in its finally block.
 */
package com.huawei.updatesdk.net;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;
import com.huawei.updatesdk.core.base.log.internal.error.ErrorLogger;
import com.huawei.updatesdk.strings.ByteArrayBuilder;
import com.huawei.updatesdk.strings.FileUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class HttpRequest {
    /**
     * Set by post and null before the first call; after post returns it still refers to the last
     * connection.
     */
    private HttpURLConnection httpURLConnection = null;

    /**
     * Result of post: statusCode holds the HTTP code, and content holds the body text, or null
     * when a non-200 reply has no error stream.
     */
    public static class Response2 {
        private String content;
        private int statusCode;

        public int getStatusCode() {
            return this.statusCode;
        }

        public String getContent() {
            return this.content;
        }
    }

    public static HttpsURLConnection openSecureConnection(String url, Context context) throws IOException, IllegalAccessException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        // The cast succeeds only for https URLs; a plain http URL gives a ClassCastException.
        HttpsURLConnection httpsURLConnection = (HttpsURLConnection) new URL(url).openConnection();
        httpsURLConnection.setSSLSocketFactory(SecureSSLSocketFactory.getInstance(context));
        // The strict verifier requires the host name to match the certificate and lets a wildcard
        // cover only one label.
        httpsURLConnection.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
        return httpsURLConnection;
    }

    // Compresses the data; I/O errors are logged and whatever was written so far is returned.
    private byte[] gzip(byte[] data) {
        String message = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        ByteArrayOutputStream byteArrayOutputStream = null;
        DataOutputStream dataOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            dataOutputStream = new DataOutputStream(new GZIPOutputStream(byteArrayOutputStream, data.length));
            dataOutputStream.write(data, 0, data.length);
            dataOutputStream.flush();
        } catch (IOException e) {
            ErrorLogger.log(tag, message, e);
        } finally {
            // Closing writes the gzip trailer, and the bytes are read only after this, so
            // toByteArray sees the complete output.
            if (dataOutputStream != null) {
                try {
                    dataOutputStream.close();
                } catch (IOException e2) {
                    ErrorLogger.log(tag, message, e2);
                }
            }
        }
        return byteArrayOutputStream.toByteArray();
    }

    public Response2 post(String url, String body, String charset, String headerValue, Context context) throws IOException, IllegalAccessException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        Response2 response = new Response2();
        BufferedInputStream bufferedInputStream = null;
        DataOutputStream dataOutputStream = null;
        try {
            this.httpURLConnection = openSecureConnection(url, context);
            this.httpURLConnection.setDoInput(true);
            this.httpURLConnection.setDoOutput(true);
            this.httpURLConnection.setUseCaches(false);
            // Connecting may take at most 5 seconds and each read may wait at most 10 seconds;
            // expiry throws out of post.
            this.httpURLConnection.setConnectTimeout(5000);
            this.httpURLConnection.setReadTimeout(10000);
            this.httpURLConnection.setRequestMethod(StringDecoder._se_v1("").intern());
            this.httpURLConnection.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            this.httpURLConnection.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            this.httpURLConnection.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            this.httpURLConnection.setRequestProperty(StringDecoder._se_v1("").intern(), headerValue);
            // Getting the output stream commits the request settings, so every setRequestProperty
            // call must come before it.
            dataOutputStream = new DataOutputStream(this.httpURLConnection.getOutputStream());
            // The body is encoded with the caller's charset before compression; an unknown charset
            // name throws UnsupportedEncodingException.
            dataOutputStream.write(gzip(body.getBytes(charset)));
            dataOutputStream.flush();
            // Blocks until the reply's status line arrives.
            int responseCode = this.httpURLConnection.getResponseCode();
            response.statusCode = responseCode;
            // Only 200 reads the normal stream; any other code uses the error stream, and if there
            // is none the response keeps a null content.
            if (responseCode == 200) {
                bufferedInputStream = new BufferedInputStream(this.httpURLConnection.getInputStream());
            } else if (this.httpURLConnection.getErrorStream() != null) {
                bufferedInputStream = new BufferedInputStream(this.httpURLConnection.getErrorStream());
            } else {
                // The finally block still runs on this return and disconnects.
                return response;
            }
            ByteArrayBuilder byteArrayBuilder = new ByteArrayBuilder();
            byte[] buffer = BufferPool.getInstance().obtain();
            while (true) {
                // Each read appends only the count it returned, so a short last chunk adds no
                // stale bytes from earlier reads.
                int read = bufferedInputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                byteArrayBuilder.append(buffer, read);
            }
            // The buffer is returned only after the loop ends normally; if a read throws, it is
            // left to the garbage collector.
            BufferPool.getInstance().recycle(buffer);
            response.content = byteArrayBuilder.toText();
            return response;
        } finally {
            if (this.httpURLConnection != null) {
                this.httpURLConnection.disconnect();
            }
            FileUtils.closeQuietly(dataOutputStream);
            FileUtils.closeQuietly(bufferedInputStream);
        }
    }

    /**
     * Lets a caller release the connection kept by the last post.
     */
    public void disconnect() {
        if (this.httpURLConnection != null) {
            this.httpURLConnection.disconnect();
        }
    }
}
