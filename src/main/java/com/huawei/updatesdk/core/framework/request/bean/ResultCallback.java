package com.huawei.updatesdk.core.framework.request.bean;

// Told of a request's answer: onResult on the worker thread, onNotify on the main thread.
public interface ResultCallback {
    void onResult(RequestBean request, ResponseBean response);

    void onNotify(RequestBean request, ResponseBean response);
}
