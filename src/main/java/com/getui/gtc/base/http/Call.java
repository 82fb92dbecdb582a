/*
 * Runs one Request through an interceptor chain and then HttpURLConnection. execute copies the
 * client's interceptors, appends the request's own crypt interceptor last, and walks them in order
 * through RealChain until the final link sends. enqueue does the same on a new thread and reports
 * through Callback. The response body is read fully into memory.
 */
package com.getui.gtc.base.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 一次请求，可同步执行或在后台线程执行
 */
public final class Call {
    private static final int TIMEOUT = 30000;

    private final GtHttpClient client;
    private final Request request;

    Call(GtHttpClient client, Request request) {
        this.client = client;
        this.request = request;
    }

    public Request request() {
        return request;
    }

    /**
     * @throws IOException 网络错误或状态码不是 2xx
     */
    public Response execute() throws IOException {
        // The crypt interceptor goes last so it sits just before sending: with a logger and a
        // crypt interceptor, index 0 logs, index 1 encrypts and index 2 sends.
        List<Interceptor> chain = new ArrayList<>(client.interceptors);
        if (request.cryptInterceptor != null) {
            chain.add(request.cryptInterceptor);
        }
        return new RealChain(chain, 0, request).proceed(request);
    }

    public void enqueue(final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Response response;
                try {
                    // Any Exception, runtime ones included, goes to onFailure; onResponse runs on
                    // this new thread, not on the caller's.
                    response = execute();
                } catch (Exception e) {
                    callback.onFailure(Call.this, e);
                    return;
                }
                callback.onResponse(Call.this, response);
            }
        }).start();
    }

    public interface Callback {
        void onFailure(Call call, Exception e);

        void onResponse(Call call, Response response);
    }

    private static final class RealChain implements Interceptor.Chain {
        private final List<Interceptor> interceptors;
        private final int index;
        private final Request request;

        RealChain(List<Interceptor> interceptors, int index, Request request) {
            this.interceptors = interceptors;
            this.index = index;
            this.request = request;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public Response proceed(Request request) throws IOException {
            if (index < interceptors.size()) {
                // Each step gets a fresh chain one index further on, so an interceptor that calls
                // proceed passes its possibly replaced request down the chain.
                return interceptors.get(index).intercept(new RealChain(interceptors, index + 1, request));
            }
            return send(request);
        }
    }

    private static Response send(Request request) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(request.method);
            if (request.body != null) {
                conn.setDoOutput(true);
                // Content-Type is set only when the media type is non-empty; MediaType.parse turns
                // null into "".
                if (!request.body.contentType.value.isEmpty()) {
                    conn.setRequestProperty("Content-Type", request.body.contentType.value);
                }
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(request.body.content);
                }
            }
            int code = conn.getResponseCode();
            // Non-2xx codes, e.g. 404, become an IOException carrying the code and URL instead of
            // a Response.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " " + request.url);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, len);
                }
                // An empty body is returned as null, so Response.body() then gives null.
                return new Response(code, bytes.size() == 0 ? null : bytes.toByteArray());
            }
        } finally {
            // Disconnect runs whether sending succeeds or throws.
            conn.disconnect();
        }
    }
}
