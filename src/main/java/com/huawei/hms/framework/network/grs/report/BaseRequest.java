/*
 * Holds the inputs of one GRS request and turns them into a task through toCallable. A null
 * encoder selects a GET task and a non-null one a POST task that also carries the encoder; both
 * receive the other fields unchanged. onSuccess forwards a response to the callback if one was
 * given, while onFailure only logs.
 */
package com.huawei.hms.framework.network.grs.report;

import android.content.Context;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.cache.BodyEncoder;

import java.util.concurrent.Callable;

// One GRS request to one address: a GET, or a POST of the stored body when there is a body store.
public class BaseRequest {
    private final String url;

    /**
     * Passed unchanged to the task built by toCallable; this class does no retrying itself.
     */
    private final int retryCount;

    private final RequestCallback callback;

    private final Context context;

    /**
     * Also the text that onFailure logs.
     */
    private final String grsParas;

    private final GrsBaseInfo grsBaseInfo;

    private final BodyEncoder bodyEncoder;

    public BaseRequest(String url, int retryCount, RequestCallback callback, Context context, String grsParas,
            GrsBaseInfo grsBaseInfo, BodyEncoder bodyEncoder) {
        this.url = url;
        this.retryCount = retryCount;
        this.callback = callback;
        this.context = context;
        this.grsParas = grsParas;
        this.grsBaseInfo = grsBaseInfo;
        this.bodyEncoder = bodyEncoder;
    }

    public String getUrl() {
        return url;
    }

    public Context getContext() {
        return context;
    }

    public String getGrsParas() {
        return grsParas;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public RequestCallback getCallback() {
        return callback;
    }

    public BodyEncoder getBodyEncoder() {
        return bodyEncoder;
    }

    public Callable<GrsHttpResponse> toCallable() {
        // The encoder alone chooses the method. A new task is built on every call, so two calls
        // give two independent tasks.
        if (bodyEncoder == null) {
            return new GetRequestTask(url, retryCount, callback, context, grsParas, grsBaseInfo);
        }
        return new PostRequestTask(url, retryCount, callback, context, grsParas, grsBaseInfo, bodyEncoder);
    }

    public void onFailure() {
        // No callback hears of a failure, so a caller with a callback learns only of successes.
        Logger.w("BaseRequest", "no GRS answer for " + grsParas);
    }

    public void onSuccess(GrsHttpResponse response) {
        // The callback is optional; with null, the response is dropped.
        if (callback != null) {
            callback.onResponse(response);
        }
    }
}
