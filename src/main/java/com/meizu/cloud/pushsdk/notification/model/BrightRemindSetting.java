package com.meizu.cloud.pushsdk.notification.model;

import java.io.Serializable;

/** Whether the message is to wait for the screen to be on before it shows. */
public class BrightRemindSetting implements Serializable {
    private final boolean brightRemind;

    public BrightRemindSetting(boolean brightRemind) {
        this.brightRemind = brightRemind;
    }

    public boolean getIsBrightRemind() {
        return brightRemind;
    }
}
