// Stand-in for the vendor-channel push SDK's settings facade: with no vendor channel on this device,
// turning push off and setting quiet hours reach no vendor service.
package com.igexin.assist.sdk;

import android.content.Context;

public final class AssistPushManager {
    private static final AssistPushManager INSTANCE = new AssistPushManager();

    private AssistPushManager() {
    }

    public static AssistPushManager getInstance() {
        return INSTANCE;
    }

    public void turnOffPush(Context context) {
    }

    public void setSilentTime(Context context, int startHour, int duration) {
    }
}
