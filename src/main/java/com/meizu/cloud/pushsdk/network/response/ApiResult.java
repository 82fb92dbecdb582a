/*
 * Read view of a request outcome: success flag, reply body and error.
 */
package com.meizu.cloud.pushsdk.network.response;

import com.meizu.cloud.pushsdk.network.error.ApiError;

public interface ApiResult {
    boolean isSuccess();

    /** The reply body. */
    Object getValue();

    ApiError getError();
}
