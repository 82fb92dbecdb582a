/*
 * Downloads a URL over HTTPS into a caller's stream, optionally starting from a byte offset.
 * download calls openConnection, which installs SecureSSLSocketFactory and timeouts, then sends
 * the request and checks the status. copyStream then pumps 4096-byte chunks to the output. The
 * volatile state field is shared with cancel and close: -1 means idle, 0 connected, 1 cancelled,
 * and copyStream polls it after every chunk.
 */
package com.huawei.hms.availableupdate;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.IOUtils;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;

public class HttpDownloader implements Downloader
{
    /**
     * Holds the most recent connection; null when the URL did not yield an HTTPS connection.
     */
    public HttpsURLConnection connection;
    /**
     * Volatile, so a cancel from another thread is seen by the copy loop without locking.
     */
    public volatile int state;
    
    public HttpDownloader() {
        this.state = -1;
    }
    
    /**
     * On cancel it throws after the chunk in progress has been written, so the output may hold
     * partial data.
     */
    public final void copyStream(final InputStream is, final OutputStream os) throws IOException, DownloadCancelledException {
        final byte[] buffer = new byte[4096];
        while (true) {
            final int n = is.read(buffer);
            if (-1 == n) {
                break;
            }
            os.write(buffer, 0, n);
            // state 1 is set by cancel()
            if (this.state == 1) {
                throw new DownloadCancelledException(StringDecoder._se_v1("").intern());
            }
        }
    }
    
    public final void openConnection(final String url, final Context context) throws IOException {
        final int state = this.state;
        final String tag = StringDecoder._se_v1("").intern();
        // State 0 here means an earlier connection was opened and not closed; it is only logged,
        // and opening goes ahead.
        if (state == 0) {
            HMSLog.e(tag, StringDecoder._se_v1("").intern());
        }
        final URLConnection openConnection = new URL(url).openConnection();
        if (openConnection == null) {
            HMSLog.i(tag, StringDecoder._se_v1("").intern());
            return;
        }
        // Only HTTPS connections are used. Any other type leaves connection null, which download
        // reports as -1.
        if (openConnection instanceof HttpsURLConnection) {
            this.connection = (HttpsURLConnection)openConnection;
            try {
                final SecureSSLSocketFactory instance = SecureSSLSocketFactory.getInstance(context);
                if (instance != null) {
                    this.connection.setSSLSocketFactory(instance);
                }
            }
            catch (KeyManagementException | NoSuchAlgorithmException | IOException | CertificateException | KeyStoreException | IllegalArgumentException | IllegalAccessException ex) {
                final StringBuilder sb = new StringBuilder();
                sb.append(StringDecoder._se_v1("").intern());
                sb.append(ex.getMessage());
                HMSLog.e(tag, sb.toString());
                throw new IOException(StringDecoder._se_v1("").intern());
            }
            // 30000 ms limits both connecting and each read.
            this.connection.setConnectTimeout(30000);
            this.connection.setReadTimeout(30000);
            this.connection.setDoInput(true);
            this.connection.setDoOutput(true);
            this.connection.setUseCaches(false);
            this.connection.setInstanceFollowRedirects(true);
            // Marks the connection open; close resets this to -1 and disconnects.
            this.state = 0;
            return;
        }
        HMSLog.i(tag, StringDecoder._se_v1("").intern());
        this.connection = null;
    }
    
    @Override
    public void cancel() {
        this.state = 1;
    }
    
    @Override
    public void close() {
        // State is reset before disconnecting. The copy loop only stops on state 1, which is set
        // by cancel and not by close.
        this.state = -1;
        final HttpsURLConnection c = this.connection;
        if (c != null) {
            c.disconnect();
        }
    }
    
    @Override
    public int download(final String url, final OutputStream outputStream, final int start, final int end, final Context context) throws IOException, DownloadCancelledException {
        InputStream stream = null;
        try {
            this.openConnection(url, context);
            final HttpsURLConnection c = this.connection;
            if (c == null) {
                HMSLog.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                return -1;
            }
            c.setRequestMethod(StringDecoder._se_v1("").intern());
            // a positive start offset requests a partial range
            if (start > 0) {
                this.connection.addRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + start + StringDecoder._se_v1("").intern() + end);
            }
            final int responseCode = this.connection.getResponseCode();
            // A range request must answer 206 and a full request 200. For example, start 1024 with
            // status 200 returns 200 without reading the body, leaving the decision to the caller.
            if ((start > 0 && responseCode != 206) || (start <= 0 && responseCode != 200)) {
                return responseCode;
            }
            stream = this.connection.getInputStream();
            this.copyStream(new BufferedInputStream(stream, 4096), outputStream);
            outputStream.flush();
            return responseCode;
        }
        finally {
            IOUtils.closeQuietly(stream);
        }
    }
}
