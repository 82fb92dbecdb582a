/*
 * Opens an HTTPS connection with the same connect and read timeout, caching turned off and a
 * User-Agent header, and hands it back unconnected for the caller to use. A non-HTTPS address
 * gives null rather than an exception, so callers must check the result before use.
 */
package com.huawei.hms.framework.network.grs.connection;

import android.content.Context;

import com.huawei.hms.framework.network.grs.utils.UserAgentUtil;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public final class GrsHttpsConnector {
    /**
     * Used for both the connect phase and each blocking read, so a slow server can take about 10 s
     * to accept and then up to 10 s more per read.
     */
    private static final int TIMEOUT_MILLIS = 10000;

    private GrsHttpsConnector() {
    }

    // An HTTPS connection to url, or null when url is not an HTTPS address.
    public static HttpsURLConnection openHttpsConnection(String url, Context context, String grsParas)
            throws IOException {
        // openConnection does not reach the server yet; a malformed url throws
        // MalformedURLException, which is an IOException, out of this method.
        URLConnection connection = new URL(url).openConnection();
        // An http address gives a plain HttpURLConnection, which fails this test.
        if (!(connection instanceof HttpsURLConnection)) {
            return null;
        }
        HttpsURLConnection https = (HttpsURLConnection) connection;
        https.setConnectTimeout(TIMEOUT_MILLIS);
        https.setReadTimeout(TIMEOUT_MILLIS);
        https.setUseCaches(false);
        https.setRequestProperty("User-Agent", UserAgentUtil.getUserAgent(context, "", null));
        return https;
    }
}
