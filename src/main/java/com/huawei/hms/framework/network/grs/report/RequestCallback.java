package com.huawei.hms.framework.network.grs.report;

// Told of each answer of a GRS request.
public interface RequestCallback {
    void onResponse(GrsHttpResponse response);
}
