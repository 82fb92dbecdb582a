/*
 * Sends HTTP requests to the push API and returns their reply text wrapped in a NetworkResponse. A
 * Builder gathers the method, address, form parameters and files, and build() hands the builder
 * itself to a Request. Request.execute() opens one connection, writes the body for POSTs, reads
 * the reply and disconnects in every case. Failures never throw: HTTP errors and exceptions both
 * come back as a failed response carrying an ApiError. initialize() has to run first if session
 * cookies are to be kept between calls.
 */
package com.meizu.cloud.pushsdk.network;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.network.model.NetworkResponse;
import com.meizu.cloud.pushsdk.networking.error.ApiError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * HTTP client of the push API: form POST, GET with a query, and multipart upload; the reply body is text.
 * Addresses without a scheme resolve against the server that {@link #SERVER_PROPERTY} names, if set.
 */
public class NetworkClient {
    private static final String TAG = "NetworkClient";
    private static final String BOUNDARY = "----pushsdk-boundary";
    /** System property naming the server that relative request addresses (the API's are hidden strings) resolve against. */
    public static final String SERVER_PROPERTY = "com.meizu.cloud.pushsdk.server";

    /** Keeps the server's session cookies between requests. */
    public static synchronized void initialize() {
        // Installs a process-wide CookieManager only if no handler exists yet, so a handler set
        // elsewhere is left in place and a second call changes nothing.
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager());
        }
    }

    public static Builder post(String url) {
        return new Builder("POST", url, false);
    }

    public static Builder get(String url) {
        return new Builder("GET", url, false);
    }

    public static Builder upload(String url) {
        return new Builder("POST", url, true);
    }

    public static class Builder {
        private final String method;
        private final String url;
        private final boolean multipart;
        /**
         * These maps keep insertion order, so form fields and multipart parts go out in the order
         * added. Adding a key again replaces its value but keeps its original position.
         */
        private final Map<String, String> parameters = new LinkedHashMap<>();
        private final Map<String, File> files = new LinkedHashMap<>();

        Builder(String method, String url, boolean multipart) {
            this.method = method;
            this.url = url;
            this.multipart = multipart;
        }

        public Builder addParameters(Map<String, String> parameters) {
            this.parameters.putAll(parameters);
            return this;
        }

        public Builder addFile(String name, File file) {
            files.put(name, file);
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }

    public static class Request {
        /**
         * The builder is kept, not copied, so changes made to it after build() show up in the
         * request.
         */
        private final Builder builder;

        Request(Builder builder) {
            this.builder = builder;
        }

        public <T> NetworkResponse<T> execute() {
            HttpURLConnection connection = null;
            try {
                String query = encode(builder.parameters);
                boolean get = "GET".equals(builder.method);
                // For GET, the encoded query is appended with '?', or with '&' when the address
                // already has a '?': "a?x=1" with {k: "v w"} becomes "a?x=1&k=v+w". POSTs keep the
                // address as it is and send the query as the body.
                String target = get && !query.isEmpty() ? builder.url + (builder.url.contains("?") ? "&" : "?") + query : builder.url;
                String server = System.getProperty(SERVER_PROPERTY);
                URL base = server != null ? new URL(server) : null;
                // A relative target resolves against the server property's URL. With no property
                // set there is no base, so the URL constructor throws and the catch turns that
                // into a failed response with code 0. An absolute target ignores the base.
                connection = (HttpURLConnection) new URL(base, target).openConnection();
                connection.setRequestMethod(builder.method);
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                if (!get) {
                    connection.setDoOutput(true);
                    byte[] body = builder.multipart ? multipartBody() : query.getBytes("UTF-8");
                    connection.setRequestProperty("Content-Type", builder.multipart
                            ? "multipart/form-data; boundary=" + BOUNDARY : "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                }
                int code = connection.getResponseCode();
                // Statuses of 400 and above carry their body on the error stream. That stream may
                // be null, and then the reply is empty.
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                String reply = in != null ? read(in) : "";
                // Only a 2xx status counts as success. The unchecked cast means callers receive
                // the reply as a String whatever T is.
                if (code >= 200 && code < 300) {
                    return NetworkResponse.success((T) reply);
                }
                return NetworkResponse.failed(new ApiError(code, connection.getResponseMessage(), reply));
            } catch (Exception e) {
                DebugLogger.e(TAG, builder.method + " " + builder.url + " failed: " + e);
                // Exceptions give code 0, the exception's simple class name as the message, and
                // its message (or "null") as the detail.
                return NetworkResponse.failed(new ApiError(0, e.getClass().getSimpleName(), String.valueOf(e.getMessage())));
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        private byte[] multipartBody() throws Exception {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Text fields are written before files. Each part opens with the fixed boundary, and
            // the body ends with the boundary followed by two dashes.
            for (Map.Entry<String, String> entry : builder.parameters.entrySet()) {
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
            }
            for (Map.Entry<String, File> entry : builder.files.entrySet()) {
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"; filename=\"" + entry.getValue().getName()
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                try (InputStream in = new FileInputStream(entry.getValue())) {
                    copy(in, out);
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            return out.toByteArray();
        }
    }

    private static String encode(Map<String, String> parameters) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        in.close();
        return out.toString("UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws Exception {
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }
}
