/*
 * Registration status carrying the push id and its expiry. It is either parsed from a reply
 * through parseValue or built locally with the no-argument constructor and setters.
 */
package com.meizu.cloud.pushsdk.platform.message;

import org.json.JSONObject;

public class RegisterStatus extends BasicPushStatus {
    private String pushId;
    private int expireTime;

    public RegisterStatus() {
    }

    public RegisterStatus(String json) {
        super(json);
    }

    @Override
    protected void parseValue(JSONObject value) {
        pushId = value.optString("pushId");
        // A missing or non-numeric expireTime reads as 0; a missing pushId reads as an empty
        // string.
        expireTime = value.optInt("expireTime");
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    /** Seconds the push id stays valid. */
    public int getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    @Override
    public String toString() {
        return super.toString() + "{pushId=" + pushId + ", expireTime=" + expireTime + "}";
    }
}
