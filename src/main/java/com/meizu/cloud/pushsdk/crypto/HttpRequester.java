/*
 * Sends one encrypted request through a lazily created singleton. send first adds a credential
 * header. doRequest then encrypts the body with CryptoKeyStore, Base64-encodes it, gzips it onto
 * an HttpURLConnection and wraps the status and reply text in an HttpResponse. CryptoKeyStore is
 * the shared state: the constructor initialises it, appendCacheParams reads its stored token or
 * encoded encrypted key, and storeResponseHeader writes a token taken from each reply back into
 * it. A token saved from one reply is therefore what the next send attaches.
 */
package com.meizu.cloud.pushsdk.crypto;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.H5f363417;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequester {
    private static final String TAG = "";
    /**
     * Created once under LOCK, and every later getInstance call returns it whatever context is
     * passed.
     */
    private static HttpRequester instance;
    private static final Object LOCK = new Object();

    /**
     * Sets a JVM-wide system property and then initialises CryptoKeyStore with the context; a
     * failure setting the property is only printed and does not stop the key store setup.
     */
    private HttpRequester(Context context) {
        try {
            System.setProperty(H5f363417._se_v1("").intern(), H5f363417._se_v1("").intern());
        } catch (Exception e) {
            e.printStackTrace();
        }

        CryptoKeyStore.init(context);
    }

    /**
     * Double-checked locking: the outer null check skips the lock once the instance exists, and
     * the inner check stops two racing threads from both constructing one. Only the first caller's
     * context ever reaches CryptoKeyStore.init.
     */
    public static HttpRequester getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new HttpRequester(context);
                }
            }
        }

        return instance;
    }

    // Adds the stored token, or the encoded key when no token is stored.
    private Map<String, String> appendCacheParams(Map<String, String> headers) {
        // A null map is replaced by a new one, so the result is never null; a map passed in is
        // changed in place and returned.
        if (headers == null) {
            headers = new HashMap<>(2);
        }

        // The token wins, so the encoded key is sent only while no non-empty token is stored, e.g.
        // before any reply has supplied one; if both are empty, no header is added.
        byte[] data = CryptoKeyStore.getInstance().getToken();
        String value;
        if (data != null && data.length > 0) {
            value = new String(data);
            DebugLogger.d(TAG, H5f363417._se_v1("").intern() + value);
            headers.put(H5f363417._se_v1("").intern(), value);
        } else {
            data = CryptoKeyStore.getInstance().getEncodedEncryptedKey();
            if (data != null && data.length > 0) {
                value = new String(CryptoKeyStore.getInstance().getEncodedEncryptedKey());
                DebugLogger.d(TAG, H5f363417._se_v1("").intern() + value);
                headers.put(H5f363417._se_v1("").intern(), value);
            }
        }

        return headers;
    }

    private void writeGzipBody(HttpURLConnection connection, byte[] body) throws IOException {
        OutputStream stream = null;

        try {
            // Wrapping the connection's output stream in gzip sends the body compressed; closing
            // the gzip stream is what writes its trailer, and a failure on close is swallowed.
            stream = new GZIPOutputStream(connection.getOutputStream());
            stream.write(body);
            stream.flush();
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception ignored) {
            }

        }

    }

    /**
     * Saves a non-empty value of one response header as the token that appendCacheParams sends
     * next; a missing or empty header leaves the stored token unchanged.
     */
    private void storeResponseHeader(URLConnection connection) {
        try {
            String headerField = connection.getHeaderField(H5f363417._se_v1("").intern());
            DebugLogger.d(TAG, H5f363417._se_v1("").intern() + headerField);
            if (!TextUtils.isEmpty(headerField)) {
                CryptoKeyStore.getInstance().setToken(headerField);
            }
        } catch (NullPointerException ignored) {
        }

    }

    /**
     * Copies the stream one byte at a time until read returns -1, so it blocks until the server
     * ends the body or the read timeout fires; an empty stream gives an empty array, not null.
     */
    private byte[] readStream(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        try {
            int read;
            while ((read = input.read()) != -1) {
                output.write(read);
            }

            return output.toByteArray();
        } finally {
            try {
                output.close();
            } catch (IOException ignored) {
            }

        }
    }

    // Encrypts the body, sends it gzip-compressed and wraps the reply.
    private HttpResponse doRequest(String method, Map<String, String> headers, String entityBody) throws Exception {
        // The result stays null when the body is null, when the URL cannot be built, or when any
        // step after connecting throws, because those exceptions are logged here instead of
        // rethrown.
        HttpResponse response = null;
        if (entityBody != null) {
            // getBytes uses the default charset; if encryption yields null, the request still goes
            // out but no body is written.
            byte[] encryptData = CryptoKeyStore.getInstance().encrypt(entityBody.getBytes());
            String compressedBase64Data = null;
            if (encryptData != null) {
                // Flag 2 is Base64.NO_WRAP, so the encoded text carries no line breaks.
                compressedBase64Data = new String(Base64.encode(encryptData, 2));
            }

            URL url = null;

            try {
                url = new URL(H5f363417._se_v1("").intern());
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return response;
            }

            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod(method);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setUseCaches(false);
            // Both timeouts are 30000 ms, i.e. 30 seconds for connecting and 30 seconds for each
            // read.
            httpURLConnection.setConnectTimeout(30000);
            httpURLConnection.setReadTimeout(30000);
            httpURLConnection.setRequestProperty(H5f363417._se_v1("").intern(), H5f363417._se_v1("").intern());
            httpURLConnection.setRequestProperty(H5f363417._se_v1("").intern(), H5f363417._se_v1("").intern());
            httpURLConnection.setRequestProperty(H5f363417._se_v1("").intern(), H5f363417._se_v1("").intern());
            httpURLConnection.setRequestProperty(H5f363417._se_v1("").intern(), H5f363417._se_v1("").intern());
            // Caller headers are applied after the fixed ones, so a caller header with the same
            // name replaces that fixed value.
            if (headers != null && headers.size() > 0) {
                for (Map.Entry<String, String> requestHeaderItem : headers.entrySet()) {
                    httpURLConnection.setRequestProperty(requestHeaderItem.getKey(), requestHeaderItem.getValue());
                }
            }

            InputStream responseStream = null;

            try {
                if (compressedBase64Data != null) {
                    this.writeGzipBody(httpURLConnection, compressedBase64Data.getBytes());
                }

                // getResponseCode completes the exchange before headers are read. getInputStream
                // throws for status 400 and above, so such a reply lands in the catch and the
                // method returns null.
                int respCode = httpURLConnection.getResponseCode();
                DebugLogger.d(TAG, H5f363417._se_v1("").intern() + respCode);
                this.storeResponseHeader(httpURLConnection);
                this.logResponseHeader(httpURLConnection);
                responseStream = httpURLConnection.getInputStream();
                byte[] responseData = null;
                if (responseStream != null) {
                    responseData = this.readStream(responseStream);
                    if (responseData != null) {
                        String responseStr = new String(responseData);
                        DebugLogger.d(TAG, H5f363417._se_v1("").intern() + responseStr);

                        try {
                            JSONObject respStrJo = new JSONObject(responseStr);
                            respStrJo.getInt(H5f363417._se_v1("").intern());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // A reply with a body keeps its text; otherwise the body is null.
                response = responseData != null ? new HttpResponse(respCode, new String(responseData)) : new HttpResponse(respCode, null);
            } catch (Exception e) {
                DebugLogger.e(TAG, H5f363417._se_v1("").intern() + e.getMessage());
            } finally {
                try {
                    if (responseStream != null) {
                        responseStream.close();
                    }
                } catch (IOException ignored) {
                }

                // Runs even after a failure, so the connection is always released.
                httpURLConnection.disconnect();
            }
        }

        return response;
    }

    private void logResponseHeader(URLConnection connection) {
        try {
            String headerField = connection.getHeaderField(H5f363417._se_v1("").intern());
            DebugLogger.d(TAG, H5f363417._se_v1("").intern() + headerField);
        } catch (NullPointerException ignored) {
        }

    }

    /**
     * Never throws: failures from doRequest are printed and null is returned, so callers must
     * null-check; the header map passed in may be modified.
     */
    public HttpResponse send(String method, Map<String, String> headers, String body) {
        HttpResponse response = null;
        headers = this.appendCacheParams(headers);

        try {
            response = this.doRequest(method, headers, body);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }
}
