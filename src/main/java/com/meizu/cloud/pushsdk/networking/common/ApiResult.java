package com.meizu.cloud.pushsdk.networking.common;

public interface ApiResult {
    /** The reply body, null when the request failed. */
    Object getResult();
}
