/*
 * Status reply to a push switch request. The base parser reads the code and message, and
 * parseValue adds the push id and the notification and pass-through switch states from the value
 * object.
 */
package com.meizu.cloud.pushsdk.platform.message;

import org.json.JSONObject;

public class PushSwitchStatus extends BasicPushStatus {
    private String pushId;
    private boolean switchNotificationMessage;
    private boolean switchThroughMessage;

    public PushSwitchStatus(String json) {
        super(json);
    }

    @Override
    protected void parseValue(JSONObject value) {
        pushId = value.optString("pushId");
        // Absent switch keys read as false, and the fields also stay false when the reply has no
        // value object.
        switchNotificationMessage = value.optBoolean("switchNotificationMessage");
        switchThroughMessage = value.optBoolean("switchThroughMessage");
    }

    public String getPushId() {
        return pushId;
    }

    public boolean isSwitchNotificationMessage() {
        return switchNotificationMessage;
    }

    public boolean isSwitchThroughMessage() {
        return switchThroughMessage;
    }

    @Override
    public String toString() {
        return super.toString() + "{notification=" + switchNotificationMessage + ", through=" + switchThroughMessage + "}";
    }
}
