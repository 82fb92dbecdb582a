/*
 * Holds the interceptors collected by Builder; newCall ties a request to this client, and Call
 * reads the list on each execute.
 */
package com.getui.gtc.base.http;

import java.util.ArrayList;
import java.util.List;

/**
 * HTTP 客户端：依次经过各拦截器与请求的加解密拦截器后发出
 */
public final class GtHttpClient {
    final List<Interceptor> interceptors;

    private GtHttpClient(List<Interceptor> interceptors) {
        this.interceptors = interceptors;
    }

    public Call newCall(Request request) {
        return new Call(this, request);
    }

    public static final class Builder {
        private final List<Interceptor> interceptors = new ArrayList<>();

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public GtHttpClient build() {
            // Because the list is copied, interceptors added to the builder after build do not
            // reach this client.
            return new GtHttpClient(new ArrayList<>(interceptors));
        }
    }
}
