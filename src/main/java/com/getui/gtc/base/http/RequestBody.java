/*
 * Pairs a media type with raw bytes; strings are encoded as UTF-8, and bytes gives the stored
 * array to code outside the package.
 */
package com.getui.gtc.base.http;

import java.nio.charset.StandardCharsets;

/**
 * 请求体
 */
public final class RequestBody {
    final MediaType contentType;
    final byte[] content;

    RequestBody(MediaType contentType, byte[] content) {
        this.contentType = contentType;
        this.content = content;
    }

    public static RequestBody create(MediaType contentType, String content) {
        // A null content string throws NullPointerException.
        return create(contentType, content.getBytes(StandardCharsets.UTF_8));
    }

    public static RequestBody create(MediaType contentType, byte[] content) {
        return new RequestBody(contentType, content);
    }

    public static byte[] bytes(RequestBody body) {
        return body.content;
    }
}
