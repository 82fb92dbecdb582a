/*
 * Sends a request through HttpHelper.sendRequest and returns its HttpResult unchanged; the class
 * holds no state.
 */
package com.huawei.hms.scankit.support;

import java.util.Map;

/**
 * Sends a report (see {@link HttpHelper#sendRequest}).
 */
final class HttpClient {
    private HttpClient() {
    }

    static HttpResult send(String url, byte[] body, Map<String, String> headers, String method) {
        return HttpHelper.sendRequest(url, body, headers, method);
    }
}
