/*
 * Adds the success flag and the error to the reply-body accessor.
 */
package com.meizu.cloud.pushsdk.networking.result;

import com.meizu.cloud.pushsdk.networking.error.ApiError;

public interface ApiResult extends com.meizu.cloud.pushsdk.networking.common.ApiResult {
    boolean isSuccess();

    ApiError getError();
}
