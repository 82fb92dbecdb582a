/*
 * Tags status read only from a reply: parseValue keeps the push id and the tags as one undivided
 * string, and there are no setters.
 */
package com.meizu.cloud.pushsdk.platform.message;

import org.json.JSONObject;

public class SubTagsStatus extends BasicPushStatus {
    private String pushId;
    private String tags;

    public SubTagsStatus(String json) {
        super(json);
    }

    @Override
    protected void parseValue(JSONObject value) {
        pushId = value.optString("pushId");
        tags = value.optString("tags");
    }

    public String getPushId() {
        return pushId;
    }

    public String getTags() {
        return tags;
    }
}
