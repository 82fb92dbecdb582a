/*
 * Reads a message's base style and inner layout codes from JSON, to be matched against the codes
 * of BaseStyleModel and InnerStyleLayout; null JSON gives null.
 */
package com.meizu.cloud.pushsdk.notification.model;

import java.io.Serializable;

import org.json.JSONObject;

/** Codes of a message's base style and inner layout (see the styleenum package). */
public class NotificationStyle implements Serializable {
    private int baseStyle;
    private int innerStyle;

    public static NotificationStyle fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        NotificationStyle style = new NotificationStyle();
        // A missing or non-numeric key reads as 0, the code of FLYME and of EXPANDABLE_STANDARD.
        style.baseStyle = json.optInt("baseStyle");
        style.innerStyle = json.optInt("innerStyle");
        return style;
    }

    public int getBaseStyle() {
        return baseStyle;
    }

    public int getInnerStyle() {
        return innerStyle;
    }
}
