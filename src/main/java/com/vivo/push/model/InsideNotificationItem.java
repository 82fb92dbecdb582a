/*
 * Extends the app-facing notification with target and image fields, and converts the whole item to
 * and from JSON under fixed keys. fromJson reads each field with a fallback, so a missing key
 * gives null, 0 or false rather than an error. toJson writes the fields back under the same names,
 * with the params map as a nested object. The clear methods drop the cover or pure-picture URL
 * after parsing.
 */
package com.vivo.push.model;

import java.util.Iterator;
import org.json.JSONException;
import org.json.JSONObject;

/** A notification as the push service sends it: the app's part, its target and its images. */
public final class InsideNotificationItem extends UPSNotificationMessage {
    int targetType;
    String tragetContent;
    String iconUrl;
    String coverUrl;
    String purePicUrl;
    boolean showBigPicOnMobileNet;

    /**
     * org.json's put removes the key when the value is null, so null string fields are left out of
     * the output, and fromJson reads them back as null.
     */
    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("title", title).put("content", content)
                .put("skipType", skipType).put("skipContent", skipContent).put("params", new JSONObject(params))
                .put("targetType", targetType).put("targetContent", tragetContent).put("iconUrl", iconUrl)
                .put("coverUrl", coverUrl).put("purePicUrl", purePicUrl)
                .put("showBigPicOnMobileNet", showBigPicOnMobileNet);
    }

    public static InsideNotificationItem fromJson(JSONObject object) {
        InsideNotificationItem item = new InsideNotificationItem();
        // The null fallback keeps a missing title null; optString without a fallback would return
        // an empty string.
        item.title = object.optString("title", null);
        item.content = object.optString("content", null);
        // A missing skipType, or one that is not a number, becomes 0.
        item.skipType = object.optInt("skipType");
        item.skipContent = object.optString("skipContent", null);
        JSONObject params = object.optJSONObject("params");
        if (params != null) {
            // Each params value is read as text, so {"n":5} lands in the map as "5".
            for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                String key = keys.next();
                item.params.put(key, params.optString(key));
            }
        }
        item.targetType = object.optInt("targetType");
        item.tragetContent = object.optString("targetContent", null);
        item.iconUrl = object.optString("iconUrl", null);
        item.coverUrl = object.optString("coverUrl", null);
        item.purePicUrl = object.optString("purePicUrl", null);
        item.showBigPicOnMobileNet = object.optBoolean("showBigPicOnMobileNet");
        return item;
    }

    /**
     * msgId is not part of the JSON, so it is set here after parsing.
     */
    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public int getTargetType() {
        return targetType;
    }

    public String getTragetContent() {
        return tragetContent;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void clearCoverUrl() {
        coverUrl = null;
    }

    public String getPurePicUrl() {
        return purePicUrl;
    }

    public void clearPurePicUrl() {
        purePicUrl = null;
    }

    public boolean isShowBigPicOnMobileNet() {
        return showBigPicOnMobileNet;
    }
}
