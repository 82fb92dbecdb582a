package com.meizu.cloud.pushsdk.networking.error;

/** The networking package's name for {@link com.meizu.cloud.pushsdk.network.error.ApiError}. */
public class ApiError extends com.meizu.cloud.pushsdk.network.error.ApiError {
    public ApiError(int errorCode, String errorMessage, String errorDetail) {
        super(errorCode, errorMessage, errorDetail);
    }
}
