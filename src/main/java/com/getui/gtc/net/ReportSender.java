/*
 * Posts one event report to the server currently chosen for a group and retries on another server
 * of that group when I/O fails. The body carries the version as text, ClientIdManager.cid, and the
 * event bytes passed through IOUtils.encode and rebuilt as a String with a named charset.
 * GtRASCryptoInterceptor is set on the request, and a server is confirmed only after a send
 * completes.
 */
package com.getui.gtc.net;

import apkmanager.stringen.v1.H5f363417;

import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.crypt.GtRASCryptoInterceptor;
import com.getui.gtc.base.util.io.IOUtils;
import com.getui.gtc.config.ClientIdManager;
import com.getui.gtc.i.log.LogUtil;
import com.getui.gtc.server.ServerManager;

import java.io.IOException;

import org.json.JSONObject;

public final class ReportSender {

    /**
     * Blocks until a send completes without throwing. The reply is never read, so any completed
     * call counts as success.
     */
    public static void postReport(String ev, int version) throws Exception {
        String logKey = H5f363417._se_v1("").intern();
        // Each pass reads the group's current server again, so a switch in the catch block takes
        // effect on the next pass.
        while (true) {
            String groupKey = H5f363417._se_v1("").intern();
            String server = ServerManager.getServer(groupKey);
            try {
                Request request = new Request.Builder()
                        .url(String.format(H5f363417._se_v1("").intern(), server))
                        .method(H5f363417._se_v1("").intern())
                        .body(RequestBody.create(MediaType.parse(H5f363417._se_v1("").intern()), new JSONObject()
                                .put(H5f363417._se_v1("").intern(), H5f363417._se_v1("").intern())
                                .put(H5f363417._se_v1("").intern(), String.valueOf(version))
                                .put(H5f363417._se_v1("").intern(), ClientIdManager.cid)
                                .put(
                                        H5f363417._se_v1("").intern(),
                                        new String(IOUtils.encode(ev.getBytes(), 0), H5f363417._se_v1("").intern())
                                )
                                .toString()))
                        .cryptInterceptor(new GtRASCryptoInterceptor(ClientIdManager.statServerList, ClientIdManager.reportServerList))
                        .tag(H5f363417._se_v1("").intern()
                                + version + H5f363417._se_v1("").intern())
                        .build();

                LogUtil.debug(logKey + version + H5f363417._se_v1("").intern() + ev);
                HttpClientHolder.client.newCall(request).execute();
                // Runs only after execute returns, so a server is confirmed only after a call to
                // it completes.
                ServerManager.confirmServer(groupKey, server);
                break;
            } catch (Exception e) {
                LogUtil.warn(logKey + version + H5f363417._se_v1("").intern() + e.getMessage());
                // Only an IOException retries, and only while switchServer finds another server.
                // Any other exception ends the loop by being rethrown.
                if (e instanceof IOException && ServerManager.switchServer(groupKey, server)) {
                    LogUtil.warn(logKey + version + H5f363417._se_v1("").intern() + server + H5f363417._se_v1("").intern() + ServerManager.getServer(groupKey));
                } else {
                    throw e;
                }
            }
        }
    }
}
