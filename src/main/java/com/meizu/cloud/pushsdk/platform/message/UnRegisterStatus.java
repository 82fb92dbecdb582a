/*
 * Unregister status whose success flag comes from the value object's result key; a missing key or
 * value object leaves it false.
 */
package com.meizu.cloud.pushsdk.platform.message;

import org.json.JSONObject;

public class UnRegisterStatus extends BasicPushStatus {
    private boolean unRegisterSuccess;

    public UnRegisterStatus(String json) {
        super(json);
    }

    @Override
    protected void parseValue(JSONObject value) {
        unRegisterSuccess = value.optBoolean("result");
    }

    public boolean isUnRegisterSuccess() {
        return unRegisterSuccess;
    }
}
