/*
 * Sends a request with signed headers and an encrypted body. When secure mode applies, it accepts
 * a reply only after checking the reply's headers and signature. execute drops bodies over the
 * configured size and encodes a non-empty body once with AddressParser.encode. It then makes up to
 * three GET or POST attempts. Each attempt adds headers through addRequestHeaders, a POST encrypts
 * its body with a key read back from one of those headers, and parseResponse decrypts and verifies
 * the reply. The first result that is not failed and has data goes to onSuccess; after the third
 * unsuccessful attempt onFailure is called.
 */
package com.igexin.push.e.http;

import android.os.Process;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.scheduler.AlarmTask;
import com.igexin.base.core.util.AddressParser;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.env.CryptoHelper;
import com.igexin.push.env.PackageUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class SecureHttpTask extends AlarmTask {
    public BaseNetTask request;
    private HttpURLConnection connection;
    
    private static final int TIMEOUT_MS = 20000;
    private static final int MAX_RETRIES = 3;
    private static final String EMPTY = "";
    
    /**
     * Same value as PlainHttpTask.TASK_TYPE.
     */
    public static final int TASK_TYPE = -2147483638;
    
    public SecureHttpTask(BaseNetTask baseNetTask) {
        super(0);
        this.request = baseNetTask;
    }
    
    @Override
    public final void execute() {
        super.execute();
        Process.setThreadPriority(10);
        
        if (request == null || request.url == null) {
            disconnect();
            LogHelper.log(StringDecoder._se_v1(EMPTY).intern());
            return;
        }
        
        // Bodies above the configured size limit are not sent
        if (request.requestBody != null && request.requestBody.length > SdkConfig.maxRequestSizeKb * 1024) {
            disconnect();
            LogHelper.log(StringDecoder._se_v1(EMPTY).intern());
            return;
        }
        
        // The encoded bytes are written back into the request before the loop, so retries reuse
        // them instead of encoding again. An empty non-null array skips encoding but is still sent
        // as a POST.
        if (request.requestBody != null && request.requestBody.length > 0) {
            request.requestBody = AddressParser.encode(request.requestBody);
        }
        
        for (int retryCount = 0; retryCount < 3; retryCount++) {
            Result result;
            if (request.requestBody == null) {
                result = get(request.url);
            } else {
                result = post(request.url, request.requestBody);
            }
            
            // Both checks are needed because parseResponse returns failed results with null data
            // when verification fails.
            if (!result.failed && result.data != null) {
                deliver(result.data);
                break;
            }
            
            if (retryCount == MAX_RETRIES - 1) {
                request.onFailure(new Exception(StringDecoder._se_v1(EMPTY).intern()));
            }
        }
    }
    
    private void deliver(byte[] data) {
        try {
            request.onSuccess(data);
        } catch (Exception ignored) {
        }
    }
    
    /**
     * Opens a POST, adds the signed headers, encrypts the body, writes it and verifies the reply.
     * Any Throwable gives Result(false, null), and the connection is disconnected on every path.
     */
    private Result post(String urlStr, byte[] postData) {
        DataOutputStream dos = null;
        
        try {
            URL url = new URL(urlStr);
            this.connection = (HttpURLConnection) url.openConnection();
            
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod(StringDecoder._se_v1(EMPTY).intern());
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty(StringDecoder._se_v1(EMPTY).intern(), StringDecoder._se_v1(EMPTY).intern());
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            
            // Headers must come first because encryptBody reads its key from the request
            // properties set here. They must also come before connect, because HttpURLConnection
            // rejects property changes once connected.
            addRequestHeaders(connection, postData);
            byte[] encryptedData = encryptBody(postData, connection);
            
            // Null means the key header was absent or encryption threw. The failed result is
            // returned without connecting, and execute retries.
            if (encryptedData == null) {
                AddressParser.closeQuietly((Closeable) null);
                disconnect();
                return new Result(true, null);
            }
            
            connection.connect();
            dos = new DataOutputStream(connection.getOutputStream());
            dos.write(encryptedData, 0, encryptedData.length);
            dos.flush();
            
            byte[] response = readResponse(connection);
            if (response == null) {
                AddressParser.closeQuietly(dos);
                disconnect();
                return new Result(false, null);
            }
            
            Result result = parseResponse(connection, response);
            AddressParser.closeQuietly(dos);
            disconnect();
            return result;
            
        } catch (Throwable t) {
        }
        
        AddressParser.closeQuietly(dos);
        disconnect();
        return new Result(false, null);
    }
    
    private Result get(String urlStr) {
        try {
            URL url = new URL(urlStr);
            this.connection = (HttpURLConnection) url.openConnection();
            
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(StringDecoder._se_v1(EMPTY).intern());
            connection.setDoInput(true);
            
            // A GET still carries the signed headers, and its checksum is computed over a
            // zero-length body.
            addRequestHeaders(connection, null);
            byte[] response = readResponse(connection);
            
            if (response == null) {
                disconnect();
                return new Result(false, null);
            }
            
            Result result = parseResponse(connection, response);
            disconnect();
            return result;
            
        } catch (Throwable t) {
        }
        
        disconnect();
        return new Result(false, null);
    }
    
    /**
     * Adds five request properties: a fixed pair, key info from CryptoHelper, a signature, a
     * timestamp and a checksum.
     */
    private static void addRequestHeaders(HttpURLConnection conn, byte[] body) {
        if (conn == null) return;
        
        // A null body is treated as zero length, so the digest always receives an array.
        byte[] data = body != null ? body : new byte[0];
        
        conn.addRequestProperty(StringDecoder._se_v1(EMPTY).intern(), StringDecoder._se_v1(EMPTY).intern());
        String keyValue = new String(CryptoHelper.getKeyInfo());
        conn.addRequestProperty(StringDecoder._se_v1(EMPTY).intern(), keyValue);
        
        String tagKey = StringDecoder._se_v1(EMPTY).intern();
        String tagValue = CryptoHelper.buildSignature();
        conn.addRequestProperty(tagKey, tagValue);
        
        // The checksum covers the timestamp and the body
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The timestamp is read once, so the header value and the checksum input are the same
        // string.
        String checksum = CryptoHelper.digestAndEncode(timestamp, data);
        
        String lengthValue = timestamp;
        conn.addRequestProperty(StringDecoder._se_v1(EMPTY).intern(), lengthValue);
        
        String hashKey = StringDecoder._se_v1(EMPTY).intern();
        String hashValue = checksum;
        conn.addRequestProperty(hashKey, hashValue);
    }
    
    /**
     * Returns the raw bytes when secure mode is off. Otherwise it requires a status header with
     * the expected value and both the key and signature headers. It then decrypts with a hash of
     * the key header and accepts the bytes only if the recomputed digest equals the signature
     * header. Every rejection or Throwable yields a failed result, which execute retries.
     */
    private Result parseResponse(HttpURLConnection conn, byte[] rawData) {
        try {
            if (!isSecureEnabled()) {
                return new Result(false, rawData);
            }
            
            String headerKey = StringDecoder._se_v1(EMPTY).intern();
            String headerValue = conn.getHeaderField(headerKey);
            
            if (headerValue == null || !headerValue.equals(StringDecoder._se_v1(EMPTY).intern())) {
                LogHelper.log(StringDecoder._se_v1(EMPTY).intern() + headerValue);
                return new Result(true, null);
            }
            
            String keyHeader = StringDecoder._se_v1(EMPTY).intern();
            String keyValue = conn.getHeaderField(keyHeader);
            if (keyValue == null) {
                LogHelper.log(StringDecoder._se_v1(EMPTY).intern());
                return new Result(true, null);
            }
            
            String sigHeader = StringDecoder._se_v1(EMPTY).intern();
            String sigValue = conn.getHeaderField(sigHeader);
            if (sigValue == null) {
                LogHelper.log(StringDecoder._se_v1(EMPTY).intern());
                return new Result(true, null);
            }
            
            // Decrypt the body, then accept it only if its signature matches the header
            byte[] decrypted = CryptoHelper.decryptData(rawData, CryptoHelper.hash(keyValue.getBytes()));
            // This digest takes the key header value and the decrypted bytes, whereas the
            // request-side checksum takes the timestamp and the body.
            String computed = CryptoHelper.digestAndEncode(keyValue, decrypted);
            
            if (computed != null && computed.equals(sigValue)) {
                return new Result(false, decrypted);
            }
            
            LogHelper.log(StringDecoder._se_v1(EMPTY).intern());
            return new Result(true, null);
            
        } catch (Throwable t) {
            LogHelper.log(StringDecoder._se_v1(EMPTY).intern() + t.toString());
            return new Result(true, null);
        }
    }
    
    /**
     * Derives the key by hashing the bytes of a request-header value, using the platform default
     * charset. Returns null if that header is absent or anything throws.
     */
    private static byte[] encryptBody(byte[] body, HttpURLConnection conn) {
        String key = StringDecoder._se_v1(EMPTY).intern();
        try {
            // getRequestProperties throws once the connection is connected, so this must run
            // before connect.
            if (conn.getRequestProperties().containsKey(key)) {
                String keyValue = conn.getRequestProperty(key);
                if (keyValue != null) {
                    return CryptoHelper.signData(body, CryptoHelper.hash(keyValue.getBytes()));
                }
            }
        } catch (Throwable t) {
            LogHelper.log(new StringBuilder(StringDecoder._se_v1(EMPTY).intern()).append(t.toString()).toString());
        }
        return null;
    }
    
    /**
     * Returns the full body only for status 200; any other status or an exception returns null.
     * The stream is closed in finally on every path.
     */
    private static byte[] readResponse(HttpURLConnection conn) {
        InputStream is = null;
        try {
            is = conn.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            
            if (conn.getResponseCode() != 200) {
                return null;
            }
            
            byte[] buffer = new byte[1024];
            while (true) {
                int len = is.read(buffer);
                if (len == -1) break;
                baos.write(buffer, 0, len);
            }
            
            return baos.toByteArray();
            
        } catch (Exception e) {
            return null;
        } finally {
            AddressParser.closeQuietly(is);
        }
    }
    
    /**
     * Setting the field to null after disconnecting makes later calls do nothing; if disconnect
     * throws, the field keeps its value.
     */
    private void disconnect() {
        if (connection != null) {
            try {
                connection.disconnect();
                connection = null;
            } catch (Exception ignored) {
            }
        }
    }
    
    /**
     * Decides whether parseResponse verifies and decrypts the reply or passes the raw bytes
     * through.
     */
    private boolean isSecureEnabled() {
        return request.secure && PackageUtils.hasFrameworkClass();
    }
    
    @Override
    public final void release() {
    }
    
    @Override
    public final void cancel() {
        disconnect();
    }
    
    @Override
    public final int getTaskType() {
        return TASK_TYPE;
    }
    
    /**
     * execute accepts a result only when failed is false and data is non-null.
     */
    final class Result {
        boolean failed;
        byte[] data;
        
        public Result(boolean failed, byte[] data) {
            this.failed = failed;
            this.data = data;
        }
    }
}
