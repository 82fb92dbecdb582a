/*
 * Immutable outcome of one request, holding either the reply body or an ApiError, readable through
 * both ApiResult interfaces.
 */
package com.meizu.cloud.pushsdk.network.model;

import com.meizu.cloud.pushsdk.networking.error.ApiError;

/** The outcome of a request: the reply body on success, otherwise the error. All result types name this one. */
public class NetworkResponse<T> implements com.meizu.cloud.pushsdk.network.response.ApiResult,
        com.meizu.cloud.pushsdk.networking.result.ApiResult {
    private final T result;
    private final ApiError error;

    private NetworkResponse(T result, ApiError error) {
        this.result = result;
        this.error = error;
    }

    public static <T> NetworkResponse<T> success(T result) {
        return new NetworkResponse<T>(result, null);
    }

    public static <T> NetworkResponse<T> failed(ApiError error) {
        return new NetworkResponse<T>(null, error);
    }

    @Override
    public boolean isSuccess() {
        // Success is judged only by the error being absent. So success(null) is a success with a
        // null body, and failed(null) also reports success.
        return error == null;
    }

    @Override
    public T getValue() {
        return result;
    }

    @Override
    public T getResult() {
        // Returns the same value as getValue; the accessors of both interfaces read one field.
        return result;
    }

    @Override
    public ApiError getError() {
        return error;
    }
}
