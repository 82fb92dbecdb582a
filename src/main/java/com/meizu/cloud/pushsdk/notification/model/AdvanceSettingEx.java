/*
 * Reads a message's optional sound title from JSON; fromJson returns null for a null object.
 */
package com.meizu.cloud.pushsdk.notification.model;

import java.io.Serializable;

import org.json.JSONObject;

/** Further alert settings: the title of the notification sound to play. */
public class AdvanceSettingEx implements Serializable {
    private String soundTitle;

    public static AdvanceSettingEx fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        AdvanceSettingEx setting = new AdvanceSettingEx();
        // The null fallback keeps an absent title null rather than empty, so callers can tell it
        // apart from an empty title that was sent.
        setting.soundTitle = json.optString("soundTitle", null);
        return setting;
    }

    public String getSoundTitle() {
        return soundTitle;
    }

    public void setSoundTitle(String soundTitle) {
        this.soundTitle = soundTitle;
    }
}
