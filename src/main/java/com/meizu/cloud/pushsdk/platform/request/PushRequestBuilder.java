/*
 * Builds signed HTTP requests for push-service operations, executes each one and returns its
 * NetworkResponse. The constructor forms every endpoint URL from a host string plus a path
 * constant. If MzSystemUtils.isOverseas() is true, it rebuilds them all on a second host, and it
 * calls NetworkClient.initialize() so that is done before any request method can run. Each request
 * method puts its parameters into an insertion-ordered map, signs that map with SignUtils.getSign,
 * adds the signature to a copy, logs the copy and sends the copy through NetworkClient. The URL
 * fields are set only in the constructor and are only read by the request methods.
 */
package com.meizu.cloud.pushsdk.platform.request;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.network.model.NetworkResponse;
import com.meizu.cloud.pushsdk.network.NetworkClient;
import com.meizu.cloud.pushsdk.platform.SignUtils;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PushRequestBuilder {

    /**
     * Starting host for all endpoints; the constructor may replace it for overseas devices, after
     * which it matches the host inside every URL field.
     */
    private String baseHost = StringDecryptor._se_v1("").intern();
    /**
     * Each URL field is baseHost concatenated with one path constant, fixed once the constructor
     * returns.
     */
    private String registerUrl;
    private String unregisterUrl;
    private String subscribeUrl;
    private String unsubscribeUrl;
    private String statUrl;
    private String reportUrl;
    private String tagsUrl;
    private String aliasUrl;
    private String unaliasUrl;
    private String sendUrl;
    private String setAliasUrl;
    private String unsetAliasUrl;
    private String statusUrl;
    private String feedbackUrl;

    public PushRequestBuilder(Context context) {
        // The path constants are kept in locals so the overseas branch can recombine the same
        // paths with a different host.
        String pushRegister = StringDecryptor._se_v1("").intern();
        registerUrl = baseHost + pushRegister;
        String pushUnregister = StringDecryptor._se_v1("").intern();
        unregisterUrl = baseHost + pushUnregister;
        String pushSubscribe = StringDecryptor._se_v1("").intern();
        subscribeUrl = baseHost + pushSubscribe;
        String pushUnscribe = StringDecryptor._se_v1("").intern();
        unsubscribeUrl = baseHost + pushUnscribe;
        String pushStat = StringDecryptor._se_v1("").intern();
        statUrl = baseHost + pushStat;
        String pushReport = StringDecryptor._se_v1("").intern();
        reportUrl = baseHost + pushReport;
        String tags = StringDecryptor._se_v1("").intern();
        tagsUrl = baseHost + tags;
        String alias = StringDecryptor._se_v1("").intern();
        aliasUrl = baseHost + alias;
        String unalias = StringDecryptor._se_v1("").intern();
        unaliasUrl = baseHost + unalias;
        String send = StringDecryptor._se_v1("").intern();
        sendUrl = baseHost + send;
        String setAlias = StringDecryptor._se_v1("").intern();
        setAliasUrl = baseHost + setAlias;
        String unsetAlias = StringDecryptor._se_v1("").intern();
        unsetAliasUrl = baseHost + unsetAlias;
        String status = StringDecryptor._se_v1("").intern();
        statusUrl = baseHost + status;
        String feedback = StringDecryptor._se_v1("").intern();
        feedbackUrl = baseHost + feedback;

        // Runs inside the constructor, so NetworkClient is initialized before any request method
        // can be called on an instance.
        NetworkClient.initialize();
        // Overseas devices use a different host for every endpoint
        if(MzSystemUtils.isOverseas()) {
            // Every URL is rebuilt after baseHost changes because concatenation copied the old
            // host into each string; reassigning baseHost alone would leave them on the first
            // host.
            baseHost = StringDecryptor._se_v1("").intern();
            registerUrl = baseHost + pushRegister;
            unregisterUrl = baseHost + pushUnregister;
            subscribeUrl = baseHost + pushSubscribe;
            unsubscribeUrl = baseHost + pushUnscribe;
            statUrl = baseHost + pushStat;
            reportUrl = baseHost + pushReport;
            tagsUrl = baseHost + tags;
            aliasUrl = baseHost + alias;
            unaliasUrl = baseHost + unalias;
            sendUrl = baseHost + send;
            setAliasUrl = baseHost + setAlias;
            unsetAliasUrl = baseHost + unsetAlias;
            statusUrl = baseHost + status;
            feedbackUrl = baseHost + feedback;
        }
    }

    /**
     * Sends appId and pushId, plus a signature computed over those two values with appKey, to
     * registerUrl by POST.
     */
    public NetworkResponse buildRegisterRequest(String appId, String appKey, String pushId) {
        String pushIdKey = StringDecryptor._se_v1("").intern();
        String appKeyKey = StringDecryptor._se_v1("").intern();
        String appIdKey = StringDecryptor._se_v1("").intern();
        // LinkedHashMap keeps insertion order, so parameters are signed, logged and sent as appId
        // then pushId.
        Map<String, String> map = new LinkedHashMap<>();
        map.put(appIdKey, appId);
        map.put(pushIdKey, pushId);
        // The signature covers only the parameters added before it
        HashMap<String, String> treeMap = new LinkedHashMap<>(map);
        // getSign is given the original map, which lacks the signature entry because only the copy
        // receives it next.
        String sign = SignUtils.getSign(map, appKey);
        treeMap.put(appKeyKey, sign);
        // The logged map includes the signature as well as the plain parameters.
        String log = StringDecryptor._se_v1("").intern() + treeMap;
        DebugLogger.i(StringDecryptor._se_v1("").intern(), log);
        // The request is built and executed here, and its response goes straight back to the
        // caller with no retry or error handling in this class.
        return NetworkClient.post(registerUrl).addParameters(treeMap).build().execute();
    }

    /**
     * Like registration, but also signs and sends the timestamp and a register flag, posting to
     * statUrl.
     */
    public NetworkResponse buildStatRequest(String appId, String appKey, String pushId, int timeStamp, boolean isRegister) {
        String pushIdKey = StringDecryptor._se_v1("").intern();
        String appKeyKey = StringDecryptor._se_v1("").intern();
        String appIdKey = StringDecryptor._se_v1("").intern();
        String timeStampKey = StringDecryptor._se_v1("").intern();
        String isRegisterKey = StringDecryptor._se_v1("").intern();
        Map<String, String> map = new LinkedHashMap<>();

        map.put(appIdKey, appId);
        map.put(pushIdKey, pushId);
        // The int timestamp is sent as its decimal text; for example 42 becomes "42" before
        // signing.
        map.put(timeStampKey, String.valueOf(timeStamp));
        String isClearCacheValue = StringDecryptor._se_v1("").intern();
        String notClearCacheValue = StringDecryptor._se_v1("").intern();
        // The boolean picks one of two string constants, so the server receives a fixed text value
        // rather than "true" or "false".
        map.put(isRegisterKey, isRegister ? isClearCacheValue : notClearCacheValue);
        HashMap<String, String> treeMap = new LinkedHashMap<>(map);
        String sign = SignUtils.getSign(map, appKey);
        treeMap.put(appKeyKey, sign);
        // Unlike most methods here, this log line begins with the target URL.
        String log = statUrl + StringDecryptor._se_v1("").intern() + treeMap;
        DebugLogger.i(StringDecryptor._se_v1("").intern(), log);
        return NetworkClient.post(statUrl).addParameters(treeMap).build().execute();
    }

    /**
     * Takes no appKey: the signature is computed with a constant key, and the request goes to a
     * constant upload URL rather than any of the URL fields.
     */
    public NetworkResponse<String> buildUploadRequest(String appId, String clientId, String appName, File file) {
        String appNameKey = StringDecryptor._se_v1("").intern();
        String clientIdKey = StringDecryptor._se_v1("").intern();
        String appIdKey = StringDecryptor._se_v1("").intern();
        String fileKey = StringDecryptor._se_v1("").intern();
        Map<String, String> map = new LinkedHashMap<>();
        map.put(appIdKey, appId);
        map.put(clientIdKey, clientId);
        HashMap<String, String> treeMap = new LinkedHashMap<>(map);
        // Only appId and clientId are signed, since the map passed here holds just those two
        // entries.
        String sign = SignUtils.getSign(map, StringDecryptor._se_v1("").intern());
        // The signature is stored in the copy under the key held in fileKey.
        treeMap.put(fileKey, sign);
        // appName is added after signing and only when it is neither null nor empty, so it is
        // never covered by the signature and an empty name is simply omitted.
        if(!TextUtils.isEmpty(appName)) {
            treeMap.put(appNameKey, appName);
        }
        String log = StringDecryptor._se_v1("").intern() + treeMap;
        DebugLogger.i(StringDecryptor._se_v1("").intern(), log);
        // The file is attached as a separate upload part under a constant field name, alongside
        // the form parameters in the copy.
        return NetworkClient.upload(StringDecryptor._se_v1("").intern()).addParameters(treeMap)
                .addFile(StringDecryptor._se_v1("").intern(), file).build().execute();
    }

    /**
     * Sends the tags string as a single value; the signature covers appId, pushId and tags in that
     * order.
     */
    public NetworkResponse buildTagsRequest(String appId, String appKey, String pushId, String tags) {
        String pushIdKey = StringDecryptor._se_v1("").intern();
        String appKeyKey = StringDecryptor._se_v1("").intern();
        String appIdKey = StringDecryptor._se_v1("").intern();
        String tagsKey = StringDecryptor._se_v1("").intern();
        Map<String, String> map = new LinkedHashMap<>();
        map.put(appIdKey, appId);
        map.put(pushIdKey, pushId);
        map.put(tagsKey, tags);
        HashMap<String, String> treeMap = new LinkedHashMap<>(map);
        String sign = SignUtils.getSign(map, appKey);
        treeMap.put(appKeyKey, sign);
        String log = StringDecryptor._se_v1("").intern() + treeMap;
        DebugLogger.i(StringDecryptor._se_v1("").intern(), log);
        return NetworkClient.post(tagsUrl).addParameters(treeMap).build().execute();
    }

    /**
     * Signs and posts appId, pushId and a flag chosen from two constants by allow.
     */
    public NetworkResponse buildReportRequest(String appId, String appKey, String pushId, boolean allow) {
        String pushIdKey = StringDecryptor._se_v1("").intern();
        String appKeyKey = StringDecryptor._se_v1("").intern();
        String appIdKey = StringDecryptor._se_v1("").intern();
        String flagKey = StringDecryptor._se_v1("").intern();
        Map<String, String> map = new LinkedHashMap<>();
        map.put(appIdKey, appId);
        map.put(pushIdKey, pushId);
        String allowValue = StringDecryptor._se_v1("").intern();
        String disAllowValue = StringDecryptor._se_v1("").intern();
        map.put(flagKey, allow ? allowValue : disAllowValue);
        HashMap<String, String> treeMap = new LinkedHashMap<>(map);
        String sign = SignUtils.getSign(map, appKey);
        treeMap.put(appKeyKey, sign);
        // As in the stat request, the log line is prefixed with the target URL.
        String log = reportUrl + StringDecryptor._se_v1("").intern() + treeMap;
        DebugLogger.i(StringDecryptor._se_v1("").intern(), log);
        return NetworkClient.post(reportUrl).addParameters(treeMap).build().execute();
    }

    /**
     * Same parameters and signing as registration, but sent with NetworkClient.get instead of
     * post.
     */
    public NetworkResponse buildUnregisterRequest(String appId, String appKey, String pushId) {
        String pushIdKey = StringDecryptor._se_v1("").intern();
        String appKeyKey = StringDecryptor._se_v1("").intern();
        String appIdKey = StringDecryptor._se_v1("").intern();
        Map<String, String> map = new LinkedHashMap<>();
        map.put(appIdKey, appId);
        map.put(pushIdKey, pushId);
        // The copy is taken before signing so the signature entry never takes part in its own
        // computation.
        HashMap<String, String> treeMap = new LinkedHashMap<>(map);
        String sign = SignUtils.getSign(map, appKey);
        treeMap.put(appKeyKey, sign);
        String log = StringDecryptor._se_v1("").intern() + treeMap;
        DebugLogger.i(StringDecryptor._se_v1("").intern(), log);
        return NetworkClient.get(unregisterUrl).addParameters(treeMap).build().execute();
    }

    /**
     * Signs appId, pushId and alias with appKey and posts them to aliasUrl.
     */
    public NetworkResponse buildAliasRequest(String appId, String appKey, String pushId, String alias) {
        String pushIdKey = StringDecryptor._se_v1("").intern();
        String appKeyKey = StringDecryptor._se_v1("").intern();
        String appIdKey = StringDecryptor._se_v1("").intern();
        String aliasKey = StringDecryptor._se_v1("").intern();
        Map<String, String> map = new LinkedHashMap<>();
        map.put(appIdKey, appId);
        map.put(pushIdKey, pushId);
        map.put(aliasKey, alias);
        HashMap<String, String> treeMap = new LinkedHashMap<>(map);
        String sign = SignUtils.getSign(map, appKey);
        treeMap.put(appKeyKey, sign);
        String log = StringDecryptor._se_v1("").intern() + treeMap;
        DebugLogger.i(StringDecryptor._se_v1("").intern(), log);
        return NetworkClient.post(aliasUrl).addParameters(treeMap).build().execute();
    }

    /**
     * Same parameters and signing as unregistration, also sent with NetworkClient.get.
     */
    public NetworkResponse buildUnsubscribeRequest(String appId, String appKey, String pushId) {
        String pushIdKey = StringDecryptor._se_v1("").intern();
        String appKeyKey = StringDecryptor._se_v1("").intern();
        String appIdKey = StringDecryptor._se_v1("").intern();
        Map<String, String> map = new LinkedHashMap<>();
        map.put(appIdKey, appId);
        map.put(pushIdKey, pushId);
        HashMap<String, String> treeMap = new LinkedHashMap<>(map);
        String sign = SignUtils.getSign(map, appKey);
        treeMap.put(appKeyKey, sign);
        String log = StringDecryptor._se_v1("").intern() + treeMap;
        DebugLogger.i(StringDecryptor._se_v1("").intern(), log);
        return NetworkClient.get(unsubscribeUrl).addParameters(treeMap).build().execute();
    }

    /**
     * The only method that places appKey itself in the signed map, so the signature covers appId,
     * appKey, taskIds and clientId.
     */
    public NetworkResponse buildSendRequest(String appId, String appKey, String taskIds, String clientId) {
        String taskIdKey = StringDecryptor._se_v1("").intern();
        String clientIdKey = StringDecryptor._se_v1("").intern();
        String appKeyKey = StringDecryptor._se_v1("").intern();
        String appIdKey = StringDecryptor._se_v1("").intern();
        Map<String, String> map = new LinkedHashMap<>();
        map.put(appIdKey, appId);
        map.put(appKeyKey, appKey);
        map.put(taskIdKey, taskIds);
        map.put(clientIdKey, clientId);
        HashMap<String, String> treeMap = new LinkedHashMap<>(map);
        String sign = SignUtils.getSign(map, appKey);
        // This put replaces the existing appKeyKey entry in the copy, so the raw appKey is not
        // sent; LinkedHashMap keeps the replaced entry in its original second position.
        treeMap.put(appKeyKey, sign);
        String log = StringDecryptor._se_v1("").intern() + treeMap;
        DebugLogger.i(StringDecryptor._se_v1("").intern(), log);
        return NetworkClient.post(setAliasUrl).addParameters(treeMap).build().execute();
    }

    /**
     * Signs appId and pushId and posts them to unaliasUrl.
     */
    public NetworkResponse buildUnaliasRequest(String appId, String appKey, String pushId) {
        String pushIdKey = StringDecryptor._se_v1("").intern();
        String appKeyKey = StringDecryptor._se_v1("").intern();
        String appIdKey = StringDecryptor._se_v1("").intern();
        Map<String, String> map = new LinkedHashMap<>();
        map.put(appIdKey, appId);
        map.put(pushIdKey, pushId);
        HashMap<String, String> treeMap = new LinkedHashMap<>(map);
        String sign = SignUtils.getSign(map, appKey);
        treeMap.put(appKeyKey, sign);
        String log = StringDecryptor._se_v1("").intern() + treeMap;
        DebugLogger.i(StringDecryptor._se_v1("").intern(), log);
        return NetworkClient.post(unaliasUrl).addParameters(treeMap).build().execute();
    }

    /**
     * Signs appId, pushId and alias with appKey, in that insertion order, and posts the signed
     * copy.
     */
    public NetworkResponse buildSetAliasRequest(String appId, String appKey, String pushId, String alias) {
        String pushIdKey = StringDecryptor._se_v1("").intern();
        String appKeyKey = StringDecryptor._se_v1("").intern();
        String appIdKey = StringDecryptor._se_v1("").intern();
        String aliasKey = StringDecryptor._se_v1("").intern();
        Map<String, String> map = new LinkedHashMap<>();
        map.put(appIdKey, appId);
        map.put(pushIdKey, pushId);
        map.put(aliasKey, alias);
        HashMap<String, String> treeMap = new LinkedHashMap<>(map);
        String sign = SignUtils.getSign(map, appKey);
        treeMap.put(appKeyKey, sign);
        String log = StringDecryptor._se_v1("").intern() + treeMap;
        DebugLogger.i(StringDecryptor._se_v1("").intern(), log);
        return NetworkClient.post(unsetAliasUrl).addParameters(treeMap).build().execute();
    }

    /**
     * Signs appId and pushId with appKey and sends the signed copy with NetworkClient.get.
     */
    public NetworkResponse buildSubscribeRequest(String appId, String appKey, String pushId) {
        String pushIdKey = StringDecryptor._se_v1("").intern();
        String appKeyKey = StringDecryptor._se_v1("").intern();
        String appIdKey = StringDecryptor._se_v1("").intern();
        Map<String, String> map = new LinkedHashMap<>();
        map.put(appIdKey, appId);
        map.put(pushIdKey, pushId);
        HashMap<String, String> treeMap = new LinkedHashMap<>(map);
        String sign = SignUtils.getSign(map, appKey);
        treeMap.put(appKeyKey, sign);
        String log = StringDecryptor._se_v1("").intern() + treeMap;
        DebugLogger.i(StringDecryptor._se_v1("").intern(), log);
        return NetworkClient.get(sendUrl).addParameters(treeMap).build().execute();
    }
}
