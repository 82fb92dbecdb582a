/*
 * Runs one HTTP request as a scheduled task. A request with no body goes as a GET; one with a body
 * goes as a POST of the bytes after DataCodec.encode. execute makes up to three attempts, hands
 * the first HTTP 200 body to request.onSuccess, and calls onFailure after the third attempt
 * returns no data. Each attempt opens its own connection into the shared connection field and
 * disconnects it before returning, so cancel closes whichever connection is current.
 */
package com.igexin.push.e.http;

import android.os.Process;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.codec.DataCodec;
import com.igexin.log.LogHelper;
import com.igexin.scheduler.AlarmTask;
import com.igexin.base.core.util.AddressParser;
import com.igexin.push.env.PackageUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class PlainHttpTask extends AlarmTask {
    public BaseNetTask request;
    private HttpURLConnection connection;
    
    private static final int TIMEOUT_MS = 20000;
    private static final int MAX_RETRIES = 3;
    private static final String EMPTY = "";
    
    /**
     * Returned by getTaskType and equal to the constant in SecureHttpTask, so both tasks report
     * the same type.
     */
    public static final int TASK_TYPE = -2147483638;
    
    public PlainHttpTask(BaseNetTask request) {
        super(0);
        this.request = request;
    }
    
    @Override
    public final void execute() {
        super.execute();
        // Android priority 10 is the background level, which keeps network work from competing
        // with the foreground thread.
        Process.setThreadPriority(10);
        
        // Without a request or URL the task only logs and returns, and onFailure is never called.
        if (request == null || request.url == null) {
            disconnect();
            LogHelper.log(StringDecoder._se_v1(EMPTY).intern());
            return;
        }
        
        for (int attempt = 0; attempt < MAX_RETRIES; attempt++) {
            Result result;
            
            if (request.requestBody == null) {
                result = get(request.url);
            } else {
                result = post(request.url, request.requestBody);
            }
            
            // Success is judged only by non-null data; the failed flag is not read here.
            if (result.data != null) {
                deliver(result.data);
                return;
            }
            
            // Attempts 0 and 1 retry at once with no delay; onFailure fires once, on attempt 2.
            if (attempt == MAX_RETRIES - 1) {
                request.onFailure(new Exception(StringDecoder._se_v1(EMPTY).intern()));
            }
        }
    }
    
    /**
     * Exceptions from onSuccess are swallowed, and execute returns right after, so a throwing
     * callback does not cause a retry.
     */
    private void deliver(byte[] responseData) {
        try {
            request.onSuccess(responseData);
        } catch (Exception ignored) {
        }
    }
    
    /**
     * Returns data only for an HTTP 200 reply; non-200 replies and any Throwable give
     * Result(false, null), and the connection is disconnected on every path.
     */
    private Result post(String urlString, byte[] postData) {
        DataOutputStream dos = null;
        
        try {
            connection = openPost(urlString);
            
            // A null body returns a failed result before any connection is made.
            if (postData == null) {
                AddressParser.closeQuietly((Closeable) null);
                disconnect();
                return new Result(true, null);
            }
            
            byte[] encoded = DataCodec.encode(postData);
            
            connection.connect();
            dos = new DataOutputStream(connection.getOutputStream());
            dos.write(encoded, 0, encoded.length);
            dos.flush();
            
            // Null here means a non-200 status or a read error.
            byte[] response = readResponse(connection);
            if (response == null) {
                AddressParser.closeQuietly(dos);
                disconnect();
                return new Result(false, null);
            }
            
            Result r = wrapResponse(response);
            AddressParser.closeQuietly(dos);
            disconnect();
            return r;
            
        } catch (Throwable t) {
        }
        
        AddressParser.closeQuietly(dos);
        disconnect();
        return new Result(false, null);
    }
    
    private Result get(String urlString) {
        try {
            connection = openGet(urlString);
            
            byte[] response = readResponse(connection);
            if (response == null) {
                disconnect();
                return new Result(false, null);
            }
            
            Result r = wrapResponse(response);
            disconnect();
            return r;
            
        } catch (Throwable t) {
        }
        
        disconnect();
        return new Result(false, null);
    }
    
    private HttpURLConnection openPost(String urlStr) throws IOException {
        URL url = new URL(urlStr);
        // The field is assigned before setup continues, so disconnect and cancel can reach the
        // connection even if a later setter throws.
        HttpURLConnection conn = connection = (HttpURLConnection) url.openConnection();
        
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setRequestMethod(StringDecoder._se_v1(EMPTY).intern());
        conn.setUseCaches(false);
        conn.setInstanceFollowRedirects(true);
        conn.setRequestProperty(StringDecoder._se_v1(EMPTY).intern(), StringDecoder._se_v1(EMPTY).intern());
        // Both timeouts are 20 seconds, and the read timeout applies to each blocking read.
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        
        return conn;
    }
    
    private HttpURLConnection openGet(String urlStr) throws IOException {
        URL url = new URL(urlStr);
        HttpURLConnection conn = connection = (HttpURLConnection) url.openConnection();
        
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        conn.setRequestMethod(StringDecoder._se_v1(EMPTY).intern());
        conn.setDoInput(true);
        
        return conn;
    }
    
    private Result wrapResponse(byte[] data) {
        try {
            return new Result(false, data);
        } catch (Throwable t) {
            LogHelper.log(new StringBuilder(StringDecoder._se_v1(EMPTY).intern()).append(t.toString()).toString());
            return new Result(true, null);
        }
    }
    
    /**
     * Buffers the whole body in memory in 1 KB chunks, only for status 200; any other status or an
     * exception yields null.
     */
    private static byte[] readResponse(HttpURLConnection conn) {
        InputStream is = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            
            if (conn.getResponseCode() == 200) {
                is = conn.getInputStream();
                byte[] buffer = new byte[1024];
                
                while (true) {
                    int len = is.read(buffer);
                    if (len == -1) break;
                    baos.write(buffer, 0, len);
                }
                
                return baos.toByteArray();
            }
            
            // Opened only so that it gets closed below
            is = conn.getErrorStream();
            
        } catch (Exception e) {
        } finally {
            AddressParser.closeQuietly(is);
        }
        
        return null;
    }
    
    /**
     * Clearing the field makes repeated calls, such as cancel followed by the end of an attempt,
     * do nothing; if disconnect throws, the field stays set.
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
     * execute treats non-null data as a usable body.
     */
    final class Result {
        boolean failed;
        byte[] data;
        
        public Result(boolean failed, byte[] data) {
            this.failed = failed;
            this.data = data;
        }
    }
    
    /**
     * True only when request.secure is set and PackageUtils.hasFrameworkClass returns true.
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
}
