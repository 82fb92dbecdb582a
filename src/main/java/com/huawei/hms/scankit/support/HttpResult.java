package com.huawei.hms.scankit.support;

/**
 * A request's outcome: the HTTP status, or -100 (no URL), -101 (no secure transport), -102 (I/O failure), and
 * the response body.
 */
public final class HttpResult {
    private final int statusCode;
    private final String body;

    public HttpResult(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }
}
