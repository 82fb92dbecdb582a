/*
 * Decides whether an incoming MessageV3 passes a filter given as JSON, and pulls one string out of
 * a message's notification JSON. isMatch builds a PushFilter through fromJson. It then checks
 * expiry, title, content, task id and, depending on type, one extra field of the message, in that
 * order. The first check that fails picks the log text and makes the result false. A field keeps
 * its default when its key is absent or parsing fails, so malformed filter JSON leaves expireTime
 * at 0 and the filter always counts as expired. ActionInfo separately reads three optional strings
 * from its own JSON.
 */
package com.meizu.cloud.pushsdk.handler.model;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class PushFilter {

    /**
     * Seconds since the epoch, compared in isMatch with System.currentTimeMillis()/1000; the
     * default 0 is always in the past.
     */
    private int expireTime;
    /**
     * The string "-1" acts as a wildcard that matches any message task id.
     */
    private String taskId = String.valueOf(-1);
    /**
     * Empty title and content match every message, because any string contains the empty string.
     */
    private String title = "";
    private String content = "";
    /**
     * Selects which message field extra is matched against in isMatch: 1 activity, 2 web URL, 3
     * self-defined content; -1 makes isMatch return false, and any other value passes.
     */
    private int type = -1;
    private String extra = "";// extend

    /**
     * Reads a string under one key inside an object nested two levels into the notification JSON;
     * if that yields nothing, it reads the same key at the top level. Returns null when the text
     * is empty or neither place holds the value.
     */
    public static String parseNotificationParam(MessageV3 message) {
        String key = StringDecoder._se_v1("").intern();
        String internal = StringDecoder._se_v1("").intern();
        String payloadText = message.getNotificationMessage();
        String arg0 = StringDecoder._se_v1("").intern();
        String targetParam = null;
        if (!TextUtils.isEmpty(payloadText)) {
            try {
                // getJSONObject throws when the outer key is missing; the catch logs it and the
                // finally block still tries the top-level fallback.
                JSONObject payload = new JSONObject(payloadText).getJSONObject(StringDecoder._se_v1("").intern());
                if (!payload.isNull(key)) {
                    JSONObject target = payload.getJSONObject(key);
                    if (!target.isNull(internal))
                        targetParam = target.getString(internal);
                }
            } catch (JSONException e) {
                DebugLogger.e(arg0, StringDecoder._se_v1("").intern() + e.getMessage());
            } finally {
                // fall back to the value at the top level of the message
                if (TextUtils.isEmpty(targetParam)) {
                    // Any failure here, including unparseable text, is swallowed and leaves
                    // targetParam unchanged.
                    try {
                        targetParam = new JSONObject(payloadText).getString(internal);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        // The logged and returned value may be null.
        DebugLogger.i(arg0, StringDecoder._se_v1("").intern() + targetParam);
        return targetParam;
    }

    /**
     * Returns true only when every check passes, and returns false after logging when one fails.
     * Example: an unexpired filter with taskId "-1", empty title, content and extra, and type 2
     * reaches the web URL check and returns true. The same filter with type -1 returns false.
     */
    public static boolean isMatch(String payload, MessageV3 message) {
        PushFilter filter = fromJson(payload);
        String arg0 = StringDecoder._se_v1("").intern();
        String arg1 = StringDecoder._se_v1("").intern() + filter;
        DebugLogger.e(arg0, arg1);
        String title;

        // Both sides are in seconds; a filter whose expireTime equals the current second still
        // passes this check.
        if ((System.currentTimeMillis() / 1000) > filter.getExpireTime()) {
            // time out
            title = StringDecoder._se_v1("").intern();
        } else if (!message.getTitle().contains(filter.getTitle())) {
            // title
            title = StringDecoder._se_v1("").intern();
        } else if (!message.getContent().contains(filter.getContent())) {
            // content
            title = StringDecoder._se_v1("").intern();
        } else if (String.valueOf(-1).equals(filter.getTaskId()) || filter.getTaskId().equals(message.getTaskId())) {
            // Type -1 falls through to the failure log, so isMatch never returns true for it.
            if (filter.getType() == -1) {
                title = StringDecoder._se_v1("").intern();
            } else {
                switch (filter.getType()) {
                    case 3:
                        // Converts the message so its self-defined content can be matched as a
                        // string.
                        MzPushMessage mzMssage = MzPushMessage.fromMessageV3(message);
                        // Matching is by substring, so an empty extra matches any content.
                        if (mzMssage.getSelfDefineContentString().contains(filter.getExtra())) {
                            return true;
                        }
                        title = StringDecoder._se_v1("").intern();
                        break;
                    case 2:
                        if (message.getWebUrl().contains(filter.getExtra())) {
                            return true;
                        }
                        title = StringDecoder._se_v1("").intern();
                        break;
                    case 1:
                        if (message.getActivity().contains(filter.getExtra())) {
                            return true;
                        }
                        title = StringDecoder._se_v1("").intern();
                        break;
                    // Types other than -1, 1, 2 and 3 match once the earlier checks have passed.
                    default:
                        return true;
                }
            }
        } else {
            // taskId
            title = StringDecoder._se_v1("").intern();
        }
        // Reached only after a failed check; title holds the text chosen for that check.
        DebugLogger.e(arg0, title);
        return false;
    }

    /**
     * Sets each field only when its key is present and non-null. An exception stops parsing,
     * keeping the fields already set and the defaults for the rest. For example, a non-numeric
     * expireTime, read first, leaves every field at its default. A filter is returned rather than
     * null.
     */
    private static PushFilter fromJson(String payload) {
        String extra = StringDecoder._se_v1("").intern();
        String type = StringDecoder._se_v1("").intern();
        String content = StringDecoder._se_v1("").intern();
        String title = StringDecoder._se_v1("").intern();
        String taskId = StringDecoder._se_v1("").intern();
        String expireTime = StringDecoder._se_v1("").intern();
        PushFilter msgData = new PushFilter();
        try {
            JSONObject json = new JSONObject(payload);
            if (!json.isNull(expireTime))
                msgData.setExpireTime(json.getInt(expireTime));
            if (!json.isNull(taskId))
                msgData.setTaskId(json.getString(taskId));
            if (!json.isNull(title))
                msgData.setTitle(json.getString(title));
            if (!json.isNull(content))
                msgData.setContent(json.getString(content));
            if (!json.isNull(type))
                msgData.setType(json.getInt(type));
            if (!json.isNull(extra))
                msgData.setExtra(json.getString(extra));
        } catch (Exception e) {
            DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        }
        return msgData;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Each field follows its own label; isMatch logs this text before running its checks.
        builder.append(StringDecoder._se_v1("").intern()).append(expireTime).append(StringDecoder._se_v1("").intern()).append(taskId).append(StringDecoder._se_v1("").intern()).append(title)
                .append(StringDecoder._se_v1("").intern()).append(content).append(StringDecoder._se_v1("").intern()).append(type).append(StringDecoder._se_v1("").intern()).append(extra).append("");
        return builder.toString();
    }

    /**
     * Each field stays null when the input is empty, its key is absent, or parsing fails before
     * reaching it.
     */
    public static class ActionInfo {
        public String action;
        public String label;
        String url;

        public ActionInfo(String data) {
            String url = StringDecoder._se_v1("").intern();
            String label = StringDecoder._se_v1("").intern();
            String action = StringDecoder._se_v1("").intern();
            // Null or empty data skips parsing entirely.
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject json = new JSONObject(data);
                    if (!json.isNull(action))
                        this.setAction(json.getString(action));
                    if (!json.isNull(label))
                        this.setLabel(json.getString(label));
                    if (!json.isNull(url))
                        this.setUrl(json.getString(url));
                } catch (JSONException e) {
                    DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
                }
            }
        }

        public String getUrl() {
            return url;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append(StringDecoder._se_v1("").intern()).append(action).append("").append(StringDecoder._se_v1("").intern()).append(label).append("")
                    .append(StringDecoder._se_v1("").intern()).append(url).append("");
            return builder.toString();
        }
    }

}
