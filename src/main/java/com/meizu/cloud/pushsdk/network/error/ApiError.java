package com.meizu.cloud.pushsdk.network.error;

/** Why a request failed: the HTTP status (0 when no answer came), its message and the reply body or cause. */
public class ApiError {
    private final int errorCode;
    private final String errorMessage;
    private final String errorDetail;

    public ApiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
