package com.huawei.updatesdk.core.framework.request.bean;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

// A request to the update server: its bean name picks the response class (TaskBeanFactory).
public class RequestBean {
    private static volatile String serverUrl;

    private final String beanName;

    public RequestBean(String beanName) {
        this.beanName = beanName;
    }

    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    public String getBeanName() {
        return beanName;
    }

    public String getUrl() {
        return serverUrl;
    }

    // The JSON body of the request.
    public String getAction() {
        JSONObject body = new JSONObject();
        try {
            body.put("method", beanName);
            fill(body);
        } catch (JSONException e) {
            Log.w("RequestBean", "request body: " + e);
        }
        return body.toString();
    }

    protected void fill(JSONObject body) throws JSONException {
    }
}
