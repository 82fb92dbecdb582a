/*
 * Builds a JSON request describing this install, posts it to the server currently chosen for one
 * server group, and returns one string field from the reply. When the transport fails, it moves on
 * to another server in that group. fetchConfig does the blocking work and loops until it returns,
 * throws, or can no longer switch servers. fetchConfigAsync queues that call on ScheduleQueue and
 * passes a successful result to a ConfigCallback. The request body nests one object under
 * paramKey, holding the cached value, three DimManager lookups, the app id and the package name.
 */
package com.getui.gtc.net;

import android.text.TextUtils;

import apkmanager.stringen.v1.H5f363417;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.base.http.crypt.PtRASCryptoInterceptor;
import com.getui.gtc.base.util.ScheduleQueue;
import com.getui.gtc.config.ClientIdManager;
import com.getui.gtc.dim.DimManager;
import com.getui.gtc.dim.DimRequest;
import com.getui.gtc.util.dim.DimHelper;
import com.getui.gtc.i.log.LogUtil;
import com.getui.gtc.server.ServerManager;

import java.io.IOException;

import org.json.JSONObject;

public final class ConfigFetcher {

    /**
     * Blocks on network I/O. When the reply code is 0, it returns the string under resultKey
     * inside the object under paramKey, the same keys used to build the request. A non-zero code
     * throws an Exception carrying the reply's message.
     */
    static String fetchConfig(String cachedCid) throws Exception {
        String paramKey = H5f363417._se_v1("").intern();

        // Each pass reads the group's current server again, so after switchServer moves on, the
        // next pass posts to the new server.
        while (true) {
            String groupKey = H5f363417._se_v1("").intern();
            String server = ServerManager.getServer(groupKey);
            try {
                JSONObject body = new JSONObject();
                body.put(H5f363417._se_v1("").intern(), H5f363417._se_v1("").intern());
                JSONObject param = new JSONObject();

                body.put(paramKey, param);
                // same key is used to send the value and to read the result back
                String resultKey = H5f363417._se_v1("").intern();
                // A null or empty cachedCid is left out of param instead of being sent as an empty
                // value.
                if (!TextUtils.isEmpty(cachedCid)) {
                    param.put(resultKey, cachedCid);
                }
                // The returned instance is not used; only the creation of the DimHelper singleton
                // before DimManager is queried is kept.
                DimHelper.SingletonHolder.getInstance();
                // useExpiredCacheForReserve(true) allows a stale cached value to be sent instead
                // of none; empty results are skipped just below.
                String lat = (String) DimManager.getInstance().get(
                        new DimRequest.Builder().key(H5f363417._se_v1("").intern()).useExpiredCacheForReserve(true).build()
                );
                if (!TextUtils.isEmpty(lat)) {
                    param.put(H5f363417._se_v1("").intern(), lat);
                }
                param.put(H5f363417._se_v1("").intern(), ClientIdManager.appId);
                param.put(H5f363417._se_v1("").intern(), GtcProvider.context().getPackageName());
                param.put(H5f363417._se_v1("").intern(), H5f363417._se_v1("").intern());

                DimHelper.SingletonHolder.getInstance();
                String LocationVersion = (String) DimManager.getInstance().get(
                        new DimRequest.Builder().key(H5f363417._se_v1("").intern()).useExpiredCacheForReserve(true).build()
                );
                if (!TextUtils.isEmpty(LocationVersion)) {
                    param.put(H5f363417._se_v1("").intern(), LocationVersion);
                }
                DimHelper.SingletonHolder.getInstance();
                String CiType = (String) DimManager.getInstance().get(
                        new DimRequest.Builder().key(H5f363417._se_v1("").intern()).useExpiredCacheForReserve(true).build()
                );
                if (!TextUtils.isEmpty(CiType)) {
                    param.put(H5f363417._se_v1("").intern(), CiType);
                }
                // The body is turned into text only after every field is in place, so nothing
                // added to param later reaches the request.
                String appParamsJson = body.toString();

                Request request = new Request.Builder()
                        .url(String.format(H5f363417._se_v1("").intern(), server))
                        .method(H5f363417._se_v1("").intern())
                        .body(RequestBody.create(MediaType.parse(H5f363417._se_v1("").intern()), appParamsJson))
                        .cryptInterceptor(new PtRASCryptoInterceptor(ClientIdManager.statServerList, ClientIdManager.reportServerList))
                        .tag(H5f363417._se_v1("").intern()).build();

                Response response = HttpClientHolder.client.newCall(request).execute();
                String responseText = response.body().string();

                JSONObject jsonObject = new JSONObject(responseText);
                // A missing field makes getInt or getString throw a JSONException. That is not an
                // IOException, so it reaches the caller without a server switch.
                int code = jsonObject.getInt(H5f363417._se_v1("").intern());
                String msg = jsonObject.getString(H5f363417._se_v1("").intern());
                if (code == 0) {
                    JSONObject r = jsonObject.getJSONObject(paramKey);
                    return r.getString(resultKey);

                } else {
                    throw new Exception(msg);
                }
            } catch (Throwable e) {
                // Only an IOException retries, and only while switchServer reports another server
                // to try. Anything else is rethrown, including the Exception for a non-zero code,
                // and the loop ends.
                if (e instanceof IOException && ServerManager.switchServer(groupKey, server)) {
                    LogUtil.error(H5f363417._se_v1("").intern() + server + H5f363417._se_v1("").intern() + ServerManager.getServer(groupKey));
                } else {
                    throw e;
                }
            }
        }
    }

    /**
     * Returns at once. The callback runs on the ScheduleQueue thread and only on success; a
     * failure is logged and the callback is never called.
     */
    public static void fetchConfigAsync(final String cachedCid, final ConfigCallback callback) {
        ScheduleQueue.getInstance().addSchedule(new Runnable() {

            @Override
            public void run() {
                try {
                    String config = fetchConfig(cachedCid);
                    if (callback != null) {
                        callback.onResult(config);
                    }
                } catch (Throwable e) {
                    LogUtil.error(H5f363417._se_v1("").intern() + e.getMessage());
                }
            }
        });
    }

    /**
     * Receives the string read under resultKey from a successful reply.
     */
    public interface ConfigCallback {
        void onResult(String config);
    }
}
