/*
 * Sends two kinds of HTTP requests through RequestExecutor, each against a server that
 * ServerManager picks for a module. queryServerConfig forwards success data and results to the
 * caller's listener and confirms the server once a result arrives. On an IOException, it asks
 * ServerManager to switch servers and calls itself again with the same listener. queryPsConfig may
 * use a URL from SdkInfo instead, passes only non-null results to a ResultCallback, and ignores
 * failures.
 */
package com.getui.gtc.request;

import android.text.TextUtils;

import apkmanager.stringen.v1.H5f363417;

import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.config.ClientIdManager;
import com.getui.gtc.i.log.LogUtil;
import com.getui.gtc.server.ServerManager;

import java.io.IOException;
import java.util.Map;

public final class PsRequests {

    /**
     * The server captured here is the one that onFailure and onResult report back, so each retry
     * reads a fresh one from ServerManager.
     */
    public static Map<String, String> queryServerConfig(RequestListener listener) {
        // server
        String server = ServerManager.getServer(H5f363417._se_v1("").intern());

        // builder
        HttpRequest httpRequest = new HttpRequest.Builder()
                .moduleName(H5f363417._se_v1("").intern())
                .url(String.format(H5f363417._se_v1("").intern(), server))
                .appId(ClientIdManager.appId)
                .cid(ClientIdManager.cid)
                .version(H5f363417._se_v1("").intern())
                .build()
                .withListener(new RequestListener() {
                    // Logs the raw data before forwarding it; listener may be null.
                    @Override
                    public void onSuccess(String data) {
                        LogUtil.warn(H5f363417._se_v1("").intern() + data);

                        if (listener != null) {
                            listener.onSuccess(data);
                        }
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        // Only an IOException leads to failover; other failures, and failures
                        // where switchServer returns false, end without notifying listener.
                        if (exception instanceof IOException) {
                            String oldServer = server;
                            String module = H5f363417._se_v1("").intern();
                            if (ServerManager.switchServer(module, oldServer)) {
                                String newServer = ServerManager.getServer(module);
                                LogUtil.warn(H5f363417._se_v1("").intern() + oldServer + H5f363417._se_v1("").intern() + newServer);
                                // The retry starts a new request with a newly read server, so
                                // retries go on for as long as switchServer keeps returning true;
                                // the retry's return value is dropped.
                                queryServerConfig(listener);
                            }
                        }
                    }

                    @Override
                    public void onResult(Map<String, String> headers, Map<String, String> result) {
                        // Marks the server as working as soon as a result arrives, before
                        // forwarding it.
                        ServerManager.confirmServer(H5f363417._se_v1("").intern(), server);    // 确认server有效性

                        if (listener != null) {
                            listener.onResult(headers, result);
                        }
                    }
                })
                .prepare();

        // Returns whatever RequestExecutor.execute yields for the prepared request.
        return RequestExecutor.execute(GtcProvider.context(), httpRequest);
    }

    /**
     * 请求PS配置
     */
    public static Map<String, String> queryPsConfig(SdkInfo info, ResultCallback callback) {
        // server
        String server = ServerManager.getServer(H5f363417._se_v1("").intern());

        // builder
        HttpRequest httpRequest = new HttpRequest.Builder()
                .url(TextUtils.isEmpty(info.getPsUrl()) ? String.format(H5f363417._se_v1("").intern(), server) : info.getPsUrl())
                .moduleName(info.getModuleName())
                .cid(info.getCid())
                .version(info.getVersion())
                .appId(info.getAppid())
                .build()
                .withListener(new RequestListener() {
                    // A non-empty info.getPsUrl() replaces the formatted server URL, in which case
                    // the server read above goes unused; success data is only logged.
                    @Override
                    public void onSuccess(String data) {
                        LogUtil.warn(H5f363417._se_v1("").intern() + data);
                    }

                    // Failures are dropped: there is no server switch or retry, and callback is
                    // not told.
                    @Override
                    public void onFailure(Exception exception) {
                    }

                    @Override
                    public void onResult(Map<String, String> headers, Map<String, String> result) {
                        // Only non-null results reach callback, and headers are not passed on.
                        if (result != null) {
                            if (callback != null) {
                                callback.onResult(result);
                            }
                        }

                    }
                })
                .prepare();

        return RequestExecutor.execute(GtcProvider.context(), httpRequest);
    }

    /**
     * Receives the result map of queryPsConfig, which is never null when it arrives.
     */
    public interface ResultCallback {
        void onResult(Map<String, String> result);
    }
}
