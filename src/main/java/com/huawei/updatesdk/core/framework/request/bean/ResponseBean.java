/*
 * Holds one answer from the update server, which succeeds only if three signals agree. fromJson
 * sets the server's code from "rtnCode". The transport layer sets the HTTP status, and sets a
 * ResultCode when the request failed before a usable answer. isSuccessful combines the three.
 * toJson writes the whole state back out as a JSON string.
 */
package com.huawei.updatesdk.core.framework.request.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An answer of the update server: the server's own code ("rtnCode") and, when the request failed,
 * why and whether to retry (0 no, 1 and 2 yes, others no).
 */
public class ResponseBean {
    public enum ResultCode {
        /**
         * A set value means the exchange failed locally or in transport, whatever the HTTP status
         * and server code say.
         */
        CONNECT_ERROR, PARAM_ERROR, ACCESS_ERROR, INDEX_ERROR, INTERRUPTED, IO_ERROR, NO_NETWORK, INVALID_RESPONSE
    }

    /**
     * It starts at -1, so a response whose JSON was never parsed does not count as successful.
     */
    private int responseCode = -1;

    private int retryCode;

    private ResultCode resultCode;

    private String errorMessage;

    private int httpStatus;

    public void fromJson(JSONObject json) throws JSONException {
        // getInt throws JSONException when "rtnCode" is missing or not a number. In that case the
        // code stays -1.
        responseCode = json.getInt("rtnCode");
    }

    public int getResponseCode() {
        return responseCode;
    }

    public boolean isSuccessful() {
        // For example, status 200 with rtnCode 0 and no ResultCode is a success. The same with
        // resultCode IO_ERROR, or with status 500, is not.
        return resultCode == null && httpStatus == 200 && responseCode == 0;
    }

    public void setRetryCode(int retryCode) {
        this.retryCode = retryCode;
    }

    public int getRetryCode() {
        return retryCode;
    }

    public void setResultCode(ResultCode resultCode) {
        this.resultCode = resultCode;
    }

    public ResultCode getResultCode() {
        return resultCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // org.json's put removes the key when the value is null, so a missing resultCode or
            // errorMessage is left out of the output, not written as null.
            json.put("rtnCode", responseCode).put("httpStatus", httpStatus).put("retryCode", retryCode)
                    .put("resultCode", resultCode == null ? null : resultCode.name())
                    .put("errorMessage", errorMessage);
        } catch (JSONException ignored) {
            // On any JSON failure the method returns an empty object, so callers always get valid
            // JSON.
            return "{}";
        }
        return json.toString();
    }
}
