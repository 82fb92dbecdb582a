/*
 * Parses a message's alert switches from JSON into a mutable holder. fromJson copies the sound,
 * lights and vibrate flags into the nested NotifyType, and callers read or change them through
 * getNotifyType. A missing key leaves that alert on, as does a field that is never set.
 */
package com.meizu.cloud.pushsdk.notification.model;

import java.io.Serializable;

import org.json.JSONObject;

/** How a notification alerts: sound, lights and vibration. */
public class AdvanceSetting implements Serializable {
    /**
     * Final and created eagerly, so getNotifyType never returns null. Callers get this same
     * object, so its setters change this setting.
     */
    private final NotifyType notifyType = new NotifyType();

    public static AdvanceSetting fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        AdvanceSetting setting = new AdvanceSetting();
        setting.notifyType.setSound(json.optBoolean("sound", true));
        setting.notifyType.setLights(json.optBoolean("lights", true));
        setting.notifyType.setVibrate(json.optBoolean("vibrate", true));
        return setting;
    }

    public NotifyType getNotifyType() {
        return notifyType;
    }

    public static class NotifyType implements Serializable {
        private boolean sound = true;
        private boolean lights = true;
        private boolean vibrate = true;

        public boolean isSound() {
            return sound;
        }

        public void setSound(boolean sound) {
            this.sound = sound;
        }

        public boolean isLights() {
            return lights;
        }

        public void setLights(boolean lights) {
            this.lights = lights;
        }

        public boolean isVibrate() {
            return vibrate;
        }

        public void setVibrate(boolean vibrate) {
            this.vibrate = vibrate;
        }
    }
}
