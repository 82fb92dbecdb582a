/*
 * Performs one HTTPS request over a connection from GrsHttpsConnector when run as a Callable, and
 * packs the outcome into a GrsHttpResponse. A reply with status 200 has its whole body read; any
 * other status keeps an empty body. An IOException produces a response that carries the exception
 * instead. Both kinds of response get the URL, the retry count and two wall-clock times set on
 * them, then go to the optional callback from BaseRequest before being returned.
 */
package com.huawei.hms.framework.network.grs.report;

import android.content.Context;
import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.connection.GrsHttpsConnector;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

public class GetRequestTask extends BaseRequest implements Callable<GrsHttpResponse> {
    private static final String TAG;

    public GetRequestTask(String serviceName, int maxRetry, RequestCallback callBack, Context context, String grsParas, GrsBaseInfo grsBaseInfo) {
        super(serviceName, maxRetry, callBack, context, grsParas, grsBaseInfo, null);
    }

    @Override
    public GrsHttpResponse call() {
        String tag = TAG;
        String callMessage = StringDecoder._se_v1("").intern();
        Logger.i(tag, callMessage);
        // Durations use elapsed realtime, which wall-clock changes do not affect; a start of 1000
        // and an end of 1250 gives 250 to the response.
        long startTime = SystemClock.elapsedRealtime();
        long requestTm = 0L;
        long endTm;
        HttpsURLConnection connection = null;
        GrsHttpResponse response;
        byte[] content = null;
        try {
            // This is set first in the try, before any call that can throw IOException, so the
            // catch path also sees a real start time.
            requestTm = System.currentTimeMillis();
            connection = GrsHttpsConnector.openHttpsConnection(getUrl(), getContext(), getGrsParas());
            if (connection == null) {
                String noConnectionMessage = StringDecoder._se_v1("").intern();
                Logger.w(tag, noConnectionMessage);
                // A null connection ends the call with null: no response is built and the callback
                // is not notified, so callers must handle null.
                return null;
            }
            String method = StringDecoder._se_v1("").intern();
            connection.setRequestMethod(method);
            connection.connect();
            int responseCode = connection.getResponseCode();
            // Only status 200 reads the body. The stream is closed in finally even when reading
            // fails, and that IOException still reaches the outer catch.
            if (responseCode == 200) {
                InputStream responseStream = null;
                try {
                    responseStream = connection.getInputStream();
                    content = IoUtils.toByteArray(responseStream);
                } finally {
                    IoUtils.closeSecure(responseStream);
                }
            }
            // Headers are collected for every status, not only for 200.
            Map<String, List<String>> headerFields = connection.getHeaderFields();
            connection.disconnect();
            long endTime = SystemClock.elapsedRealtime();
            endTm = System.currentTimeMillis();
            // Non-200 replies leave content null, so it is replaced with an empty array and the
            // response never holds a null body.
            if (content == null) {
                content = new byte[0];
            }
            response = new GrsHttpResponse(responseCode, headerFields, content, endTime - startTime);
        } catch (IOException e) {
            long endTime = SystemClock.elapsedRealtime();
            endTm = System.currentTimeMillis();
            String failureMessage = StringDecoder._se_v1("").intern();
            Logger.w(TAG, failureMessage, e);
            response = new GrsHttpResponse(e, endTime - startTime);
        }
        response.setRequestId(getUrl());
        response.setRetryCount(getRetryCount());
        // The wall-clock start goes into the cache-age field and the end time into the request-age
        // field; ReportHelper reads both back into the report.
        response.setCacheAge(requestTm);
        response.setRequestAge(endTm);
        // The callback is optional, and it receives failure responses as well as successful ones.
        if (getCallback() != null) {
            getCallback().onResponse(response);
        }
        return response;
    }

    static {
        TAG = "";
    }
}
