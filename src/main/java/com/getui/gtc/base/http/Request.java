/*
 * Request with final fields, built by Builder. The builder's values are copied once in the
 * constructor, and withBody makes a copy that carries a new body.
 */
package com.getui.gtc.base.http;

/**
 * 请求：地址、方法（调用方未给出时为 POST，给出的照用）、请求体、加解密拦截器与标记
 */
public final class Request {
    final String url;
    final String method;
    final RequestBody body;
    final Interceptor cryptInterceptor;
    final String tag;

    private Request(Builder builder) {
        url = builder.url;
        body = builder.body;
        // If no method is given the request uses POST; a given method such as "GET" is used as is.
        method = builder.method == null ? "POST" : builder.method;
        cryptInterceptor = builder.cryptInterceptor;
        tag = builder.tag;
    }

    public String url() {
        return url;
    }

    public RequestBody body() {
        return body;
    }

    /**
     * 同一请求换上新的请求体
     */
    public Request withBody(RequestBody newBody) {
        // The copy has no crypt interceptor; Call.execute has already fixed the chain by this
        // point, so which interceptors run does not change.
        return new Builder().url(url).method(method).body(newBody).tag(tag).build();
    }

    public static final class Builder {
        private String url;
        private String method;
        private RequestBody body;
        private Interceptor cryptInterceptor;
        private String tag;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder body(RequestBody body) {
            this.body = body;
            return this;
        }

        public Builder cryptInterceptor(Interceptor cryptInterceptor) {
            this.cryptInterceptor = cryptInterceptor;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
