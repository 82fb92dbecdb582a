/*
 * Sends a module-config request synchronously on the calling thread and turns the JSON object
 * reply into a map of string values. If a listener is set, it receives onSuccess with the raw
 * text, then onResult with null headers and the map. Any exception from the network, the parsing
 * or the listener goes to onFailure, and the method returns null.
 */
package com.getui.gtc.request;

import android.content.Context;

import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.net.HttpClientHolder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 同步执行模块配置请求：POST JSON，响应为 JSON 对象，各键的值以字符串返回并交给监听器
 */
public final class RequestExecutor {

    /**
     * @return 结果键值，失败时为 null
     */
    public static Map<String, String> execute(Context context, HttpRequest request) {
        try {
            if (request.body == null) {
                request.prepare();
            }
            Request httpRequest = new Request.Builder().url(request.url)
                    .body(RequestBody.create(MediaType.parse("application/json"), request.body))
                    .tag(request.moduleName + "@" + context.getPackageName()).build();
            Response response = HttpClientHolder.client.newCall(httpRequest).execute();
            // A missing response body is treated as an empty object, which gives an empty map
            // rather than a failure.
            String data = response.body() == null ? "{}" : response.body().string();
            JSONObject json = new JSONObject(data);
            Map<String, String> result = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                result.put(key, json.getString(key));
            }
            if (request.listener != null) {
                request.listener.onSuccess(data);
                // Both listener calls run inside the try. An exception they throw therefore also
                // leads to onFailure and a null return, after onSuccess may already have run.
                request.listener.onResult(null, result);
            }
            return result;
        } catch (Exception e) {
            if (request.listener != null) {
                request.listener.onFailure(e);
            }
            return null;
        }
    }
}
