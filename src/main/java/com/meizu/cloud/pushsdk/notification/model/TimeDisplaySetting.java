/*
 * Reads from JSON whether a message has a display window, and the window's start and end as text;
 * null JSON gives null.
 */
package com.meizu.cloud.pushsdk.notification.model;

import java.io.Serializable;

import org.json.JSONObject;

/** The window, in epoch milliseconds as text, in which a message is to be shown. */
public class TimeDisplaySetting implements Serializable {
    private boolean timeDisplay;
    private String startShowTime;
    private String endShowTime;

    public static TimeDisplaySetting fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        TimeDisplaySetting setting = new TimeDisplaySetting();
        // Missing keys give false and empty strings rather than null, so callers must check for
        // empty text before parsing the times as numbers.
        setting.timeDisplay = json.optBoolean("timeDisplay");
        setting.startShowTime = json.optString("startShowTime");
        setting.endShowTime = json.optString("endShowTime");
        return setting;
    }

    public boolean isTimeDisplay() {
        return timeDisplay;
    }

    public String getStartShowTime() {
        return startShowTime;
    }

    public String getEndShowTime() {
        return endShowTime;
    }
}
