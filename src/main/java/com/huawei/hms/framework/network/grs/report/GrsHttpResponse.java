/*
 * Parses one HTTP reply into status, result and error codes, an expiry time, a last-modified time
 * and a config JSON string. The HTTP constructor sets defaults and then parses right away: headers
 * first, then the body. The exception constructor only records the failure and keeps the defaults.
 * Headers are read only for status 200 (expiry) or 503 (last-modified), and the body only for 200.
 * Request age, cache age and request id are never parsed; callers set them afterwards.
 */
package com.huawei.hms.framework.network.grs.report;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.StringUtils;

import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A collection for processing grs response header/body info.
 */
public class GrsHttpResponse {
    /**
     * 0 for a response built from an exception, so isSuccess and isServiceUnavailable are both
     * false.
     */
    private int httpStatus;
    /**
     * 2 is both the default and the value written on every body failure path.
     */
    private int resultCode;
    /**
     * 9001 is the default, and also the value used when a failing body has no error-code key.
     */
    private int errorCode;
    private int retryCount;
    private long requestAge;
    private long cacheAge;
    private long timestamp;
    /**
     * Milliseconds, set only for a 503 reply; 0 otherwise.
     */
    private long lastModified;
    private String domainName;
    private String fallbackUrl;
    /**
     * Absolute time in epoch milliseconds as a string, set only by parseCacheHeaders on a 200
     * reply; empty otherwise.
     */
    private String expireTime;
    private String requestId;
    private String configJson;
    private byte[] body;
    private Map<String, List<String>> headers;
    private Exception exception;


    private static final String logTag = "";

    /**
     * Defaults are assigned before processResponse because parsing only overwrites some fields.
     * ByteBuffer.wrap(...).array() hands back originBody itself, not a copy.
     */
    public GrsHttpResponse(int httpCode, Map<String, List<String>> responseHeaders,
                           byte[] originBody, long timestamp) {
        resultCode = 2;
        errorCode = 9001;
        domainName = "";
        fallbackUrl = "";
        expireTime = "";
        lastModified = 0L;

        httpStatus = httpCode;
        headers = responseHeaders;
        body = ByteBuffer.wrap(originBody).array();
        this.timestamp = timestamp;
        processResponse();
    }

    /**
     * No parsing happens here, so configJson and requestId stay null.
     */
    public GrsHttpResponse(Exception exception, long timestamp) {
        httpStatus = 0;
        resultCode = 2;
        errorCode = 9001;
        domainName = "";
        fallbackUrl = "";
        expireTime = "";
        lastModified = 0L;
        this.exception = exception;
        this.timestamp = timestamp;
    }

    public Exception getException() {
        return exception;
    }

    public long getRequestAge() {
        return requestAge;
    }

    public long getCacheAge() {
        return cacheAge;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getConfigJson() {
        return configJson;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setCacheAge(long cacheAge) {
        this.cacheAge = cacheAge;
    }

    public void setRequestAge(long requestAge) {
        this.requestAge = requestAge;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getLastModified() {
        return lastModified;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Any status other than 200 or 503 returns before the header map is built, leaving expireTime
     * empty and lastModified at 0.
     */
    private void parseHeaders() {
        Map<String, String> headerMap;
        if (isSuccess() || isServiceUnavailable()) {
            headerMap = headersToMap();
        } else {
            return;
        }
        try {
            if (isSuccess()) {
                parseCacheHeaders(headerMap);
            }
            if (isServiceUnavailable()) {
                parseLastModified(headerMap);
            }
        } catch (JSONException e) {
            Logger.w(logTag, StringDecoder._se_v1("").intern(), e);
        }
    }

    // parse cache header info,include expire time.
    private void parseCacheHeaders(Map<String, String> headersMap) throws JSONException {
        // An empty map leaves expireTime empty rather than taking the one-day fallback below.
        if (headersMap == null || headersMap.size() <= 0) {
            Logger.w(logTag, StringDecoder._se_v1("").intern());
            return;
        }

        String maxAge = StringDecoder._se_v1("").intern();
        long maxAgeNum = 0L;
        // When this key is present the other date headers are ignored, even if its value cannot be
        // parsed.
        if (headersMap.containsKey(maxAge)) {
            String maxAgeVal = headersMap.get(maxAge);
            if (!TextUtils.isEmpty(maxAgeVal)) {

                String maxAgeStr = StringDecoder._se_v1("").intern();
                if (maxAgeVal.contains(maxAgeStr)) {
                    try {
                        // Parses from 8 characters past the start of the marker to the end of the
                        // value. Any trailing text makes parseLong fail, which leaves maxAgeNum at
                        // 0 and so gives the one-day fallback.
                        maxAgeNum = Long.parseLong(
                                maxAgeVal.substring(maxAgeVal.indexOf(maxAgeStr) + 8));
                        Logger.v(logTag, StringDecoder._se_v1("").intern(), maxAgeNum);
                    } catch (NumberFormatException e) {
                        Logger.w(logTag, StringDecoder._se_v1("").intern(), e);
                    }
                }
            }
        } else {
            String expires = StringDecoder._se_v1("").intern();
            if (headersMap.containsKey(expires)) {
                String expiresValue = headersMap.get(expires);
                Logger.v(logTag, StringDecoder._se_v1("").intern(), expiresValue);
                String ektm = StringDecoder._se_v1("").intern();
                SimpleDateFormat format = new SimpleDateFormat(ektm, Locale.ROOT);
                String date = "";
                String dateKey = StringDecoder._se_v1("").intern();
                if (headersMap.containsKey(dateKey)) {
                    date = headersMap.get(dateKey);
                }
                try {
                    // The difference between the two parsed dates gives the age. For example, an
                    // expiry 3,600,000 ms after the date header gives 3600 seconds. With no date
                    // header the start is the current time.
                    long endTime = format.parse(expiresValue).getTime();
                    long startTime;
                    if (TextUtils.isEmpty(date)) {
                        startTime = System.currentTimeMillis();
                    } else {
                        startTime = format.parse(date).getTime();
                    }
                    // seconds
                    maxAgeNum = (endTime - startTime) / 1000;
                } catch (ParseException e) {
                    Logger.w(logTag, StringDecoder._se_v1("").intern(), e);
                }
            } else {
                Logger.i(logTag, StringDecoder._se_v1("").intern());
            }
        }

        // Falls back to one day when the age is missing or longer than 30 days.
        long durings = maxAgeNum;
        long oneDay = 24 * 60 * 60L;
        long onMonth = 30 * 24 * 60 * 60L;
        // Worked cases: 0 or a negative age becomes 86400 seconds; 2592001 exceeds the
        // 2592000-second limit and also becomes 86400; 3600 is kept and adds 3,600,000 ms to now.
        if (durings <= 0L || durings > onMonth) {
            durings = oneDay;
        }
        long mills = durings * 1000L;
        Logger.v(logTag, StringDecoder._se_v1("").intern(), mills);
        setExpireTime(String.valueOf(mills + System.currentTimeMillis()));
    }

    /**
     * The header value is read as seconds. For example, 120 gives 120000 ms. A missing, empty or
     * non-numeric value gives 0.
     */
    private void parseLastModified(Map<String, String> headersMap) throws JSONException {
        if (headersMap == null || headersMap.size() <= 0) {
            Logger.w(logTag, StringDecoder._se_v1("").intern());
            return;
        }

        long lastModifiedVal = 0L;
        String lastModified = StringDecoder._se_v1("").intern();
        if (headersMap.containsKey(lastModified)) {
            String lastModifiedStr = headersMap.get(lastModified);
            if (!TextUtils.isEmpty(lastModifiedStr)) {
                try {
                    lastModifiedVal = Long.parseLong(lastModifiedStr);
                } catch (NumberFormatException e) {
                    Logger.w(logTag, StringDecoder._se_v1("").intern(), e);
                }
            }
        }
        long lastModifiedTime = lastModifiedVal * 1000L;
        Logger.v(logTag, StringDecoder._se_v1("").intern(), lastModifiedTime);
        setLastModified(lastModifiedTime);
    }

    /**
     * Keeps only the first value of each header. The initial capacity of 16 is only a sizing hint.
     */
    private Map<String, String> headersToMap() {
        Map<String, String> headersMap = new HashMap<>(16);
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                headersMap.put(entry.getKey(), entry.getValue().get(0));
            }
        } else {
            Logger.v(logTag, StringDecoder._se_v1("").intern());
        }
        return headersMap;
    }

    /**
     * Runs after parseHeaders but reads no header results, so the two steps only share the status
     * check.
     */
    private void parseBody() {
        String errorCodeStr = StringDecoder._se_v1("").intern();
        String domainNameStr = StringDecoder._se_v1("").intern();
        String fallbackUrlStr = StringDecoder._se_v1("").intern();
        String configJsonStr = StringDecoder._se_v1("").intern();
        if (!isSuccess()) {
            Logger.i(logTag, StringDecoder._se_v1("").intern());
            setResultCode(2);
            return;
        }
        try {
            String toStr = StringUtils.byte2Str(body);
            JSONObject bodyJson = new JSONObject(toStr);
            // Keeps -1 when neither result key exists; -1 then takes the failure branch and
            // becomes 2.
            int result = -1;
            boolean isResultCodeExits = bodyJson.has(configJsonStr);
            String key = StringDecoder._se_v1("").intern();
            if (isResultCodeExits) {
                result = bodyJson.getInt(configJsonStr);
            } else if (bodyJson.has(key)) {
                configJsonStr = key;
                result = bodyJson.getInt(configJsonStr);
            } else {
                Logger.e(logTag, StringDecoder._se_v1("").intern());
            }
            setResultCode(result);
            String configJsonKey = StringDecoder._se_v1("").intern();
            // a result of 0 still carries config data when the body holds the config object
            boolean isNoNetWork = (result == 0) && toStr.contains(configJsonKey);
            // getJSONObject throws when the config object is missing or not an object. The catch
            // then overwrites the result code set above with 2.
            if (result == 1 || isNoNetWork) {
                setConfigJson(bodyJson.getJSONObject(configJsonKey).toString());
                // The fallback URL is read only on the result-0 path, and is empty when its key is
                // absent.
                if (isNoNetWork) {
                    boolean isFallbackUrlExits = bodyJson.has(fallbackUrlStr);
                    String value = isFallbackUrlExits ? bodyJson.getString(fallbackUrlStr) : "";
                    setFallbackUrl(value);
                }
            } else {
                // Any other result, such as -1 or 3, is replaced by 2. The error code and domain
                // name are taken from the body when present.
                setResultCode(2);
                int value = bodyJson.has(errorCodeStr) ? bodyJson.getInt(errorCodeStr) : 9001;
                setErrorCode(value);
                String val = bodyJson.has(domainNameStr) ? bodyJson.getString(domainNameStr) : "";
                setDomainName(val);
            }
        } catch (JSONException e) {
            // Covers a body that is not JSON or a key holding the wrong type; both end with result
            // code 2.
            Logger.w(logTag, StringDecoder._se_v1("").intern(), e);
            setResultCode(2);
        }
    }

    private void processResponse() {
        parseHeaders();
        parseBody();
    }

    public boolean isServiceUnavailable() {
        return httpStatus == 503;
    }

    public boolean isSuccess() {
        return httpStatus == 200;
    }

    private void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    private void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    private void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    private void setFallbackUrl(String fallbackUrl) {
        this.fallbackUrl = fallbackUrl;
    }

    private void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getExpireTime() {
        return expireTime;
    }

    private void setConfigJson(String configJson) {
        this.configJson = configJson;
    }

    private void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }
}
