/*
 * Holds one push message: the ids used for reporting, plus the notification fields read from its
 * JSON body. The first parse fills everything from the service's intent and reads the body once.
 * The second parse builds a thin message from a click's older object, carrying only the title,
 * content and self-defined content. As a Parcelable, the message is rebuilt by a constructor that
 * reads fields in exactly the order writeToParcel writes them, and its setting objects travel as
 * Serializable values. Only the ids, the time stamp and the pass-through text have setters.
 */
package com.meizu.cloud.pushsdk.handler;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSetting;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSettingEx;
import com.meizu.cloud.pushsdk.notification.model.AdvertisementOption;
import com.meizu.cloud.pushsdk.notification.model.BrightRemindSetting;
import com.meizu.cloud.pushsdk.notification.model.NotificationStyle;
import com.meizu.cloud.pushsdk.notification.model.TimeDisplaySetting;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A push message as the push service delivers it: the ids that its reports carry, and the
 * notification that the JSON body describes (title, content, click target, style and settings).
 */
public class MessageV3 implements Parcelable {
    private String packageName;
    private String uploadDataPackageName;
    private String deviceId;
    private String taskId;
    private String seqId;
    private String pushTimestamp;
    /**
     * Neither parse fills this field; only its setter and the parcel do.
     */
    private String throughMessage;
    /**
     * The raw JSON body is kept exactly as received, even when it fails to parse.
     */
    private String notificationMessage;
    private String title;
    private String content;
    /**
     * This is 0 when the body lacks clickType, because optInt defaults to 0; notifyId behaves the
     * same way.
     */
    private int clickType;
    private String activity;
    private String webUrl;
    private String uriPackageName;
    private String selfDefineContentString;
    private int notifyId;
    private String notifyKey;
    private boolean flag;
    private long delayedReportMillis;
    private AdvertisementOption advertisementOption;
    private BrightRemindSetting brightRemindSetting;
    private TimeDisplaySetting timeDisplaySetting;
    private NotificationStyle notificationStyle;
    private AdvanceSetting advanceSetting;
    private AdvanceSettingEx advanceSettingEx;

    /**
     * Leaves every field at its default; parse and the parcel constructor fill them.
     */
    public MessageV3() {
    }

    /**
     * Builds a message from the push service's intent: the app and sender packages, the push
     * time stamp, the device and task ids, the JSON body, the sequence id, the service's flag
     * and the delay after which reports are sent.
     */
    public static MessageV3 parse(String packageName, String uploadDataPackageName, String pushTimestamp,
                                  String deviceId, String taskId, String body, String seqId,
                                  boolean flag, long delayedReportMillis) {
        MessageV3 message = new MessageV3();
        message.packageName = packageName;
        message.uploadDataPackageName = uploadDataPackageName;
        message.pushTimestamp = pushTimestamp;
        message.deviceId = deviceId;
        message.taskId = taskId;
        message.seqId = seqId;
        message.flag = flag;
        message.delayedReportMillis = delayedReportMillis;
        // The body is stored before parsing, so the raw text survives a parse failure.
        message.notificationMessage = body;
        // A null or empty body skips parsing, which leaves title, content and the settings null
        // and the numeric fields at 0.
        if (!TextUtils.isEmpty(body)) {
            try {
                message.readBody(new JSONObject(body));
            } catch (JSONException e) {
                // The exception comes from the JSONObject constructor, so on bad JSON readBody
                // never runs and the message keeps only the ids and the raw body.
                DebugLogger.e("MessageV3", "bad message body " + e.getMessage());
            }
        }
        return message;
    }

    /** Builds a message from the older serialized form that a notification click carries. */
    public static MessageV3 parse(String uploadDataPackageName, String deviceId, String taskId, MPushMessage pushMessage) {
        MessageV3 message = new MessageV3();
        message.uploadDataPackageName = uploadDataPackageName;
        // The older form has no separate app package, so the uploading package fills both fields.
        message.packageName = uploadDataPackageName;
        message.deviceId = deviceId;
        message.taskId = taskId;
        // A null older message yields a message that holds only the ids.
        if (pushMessage != null) {
            message.title = pushMessage.getTitle();
            message.content = pushMessage.getContent();
            message.selfDefineContentString = pushMessage.getSelfDefineContentString();
        }
        return message;
    }

    private void readBody(JSONObject body) {
        // optString returns an empty string, not null, for a missing title, content, activity or
        // url. pkgName, parameters and notifyKey pass null as the fallback, so they stay null when
        // absent.
        title = body.optString("title");
        content = body.optString("content");
        clickType = body.optInt("clickType");
        activity = body.optString("activity");
        webUrl = body.optString("url");
        uriPackageName = body.optString("pkgName", null);
        JSONObject parameters = body.optJSONObject("parameters");
        // parameters may be a nested object or a plain string. An object such as {"k":"v"} is
        // turned back into that JSON text, while a string value is taken as it is.
        selfDefineContentString = parameters != null ? parameters.toString() : body.optString("parameters", null);
        notifyId = body.optInt("notifyId");
        notifyKey = body.optString("notifyKey", null);
        // Each fromJson receives null when its key is missing or is not a JSON object.
        advertisementOption = AdvertisementOption.fromJson(body.optJSONObject("advertisement"));
        // This setting stays null unless the key is present, so a missing key is distinct from an
        // explicit false.
        if (body.has("brightRemind")) {
            brightRemindSetting = new BrightRemindSetting(body.optBoolean("brightRemind"));
        }
        timeDisplaySetting = TimeDisplaySetting.fromJson(body.optJSONObject("timeDisplay"));
        notificationStyle = NotificationStyle.fromJson(body.optJSONObject("style"));
        advanceSetting = AdvanceSetting.fromJson(body.optJSONObject("advance"));
        // Both advance settings are read from the same advance object.
        advanceSettingEx = AdvanceSettingEx.fromJson(body.optJSONObject("advance"));
    }

    /**
     * Fields are read in the exact order writeToParcel writes them. Adding a field means changing
     * both places in step, or every later field reads the wrong data.
     */
    protected MessageV3(Parcel in) {
        packageName = in.readString();
        uploadDataPackageName = in.readString();
        deviceId = in.readString();
        taskId = in.readString();
        seqId = in.readString();
        pushTimestamp = in.readString();
        throughMessage = in.readString();
        notificationMessage = in.readString();
        title = in.readString();
        content = in.readString();
        clickType = in.readInt();
        activity = in.readString();
        webUrl = in.readString();
        uriPackageName = in.readString();
        selfDefineContentString = in.readString();
        notifyId = in.readInt();
        notifyKey = in.readString();
        // The boolean travels as an int: 1 for true, 0 for false.
        flag = in.readInt() != 0;
        delayedReportMillis = in.readLong();
        // The setting classes must be Serializable for these casts and for writeSerializable; a
        // null value is written and read back as null.
        advertisementOption = (AdvertisementOption) in.readSerializable();
        brightRemindSetting = (BrightRemindSetting) in.readSerializable();
        timeDisplaySetting = (TimeDisplaySetting) in.readSerializable();
        notificationStyle = (NotificationStyle) in.readSerializable();
        advanceSetting = (AdvanceSetting) in.readSerializable();
        advanceSettingEx = (AdvanceSettingEx) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(uploadDataPackageName);
        dest.writeString(deviceId);
        dest.writeString(taskId);
        dest.writeString(seqId);
        dest.writeString(pushTimestamp);
        dest.writeString(throughMessage);
        dest.writeString(notificationMessage);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeInt(clickType);
        dest.writeString(activity);
        dest.writeString(webUrl);
        dest.writeString(uriPackageName);
        dest.writeString(selfDefineContentString);
        dest.writeInt(notifyId);
        dest.writeString(notifyKey);
        dest.writeInt(flag ? 1 : 0);
        dest.writeLong(delayedReportMillis);
        dest.writeSerializable(advertisementOption);
        dest.writeSerializable(brightRemindSetting);
        dest.writeSerializable(timeDisplaySetting);
        dest.writeSerializable(notificationStyle);
        dest.writeSerializable(advanceSetting);
        dest.writeSerializable(advanceSettingEx);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the field Android looks up to rebuild the object from a parcel.
     */
    public static final Creator<MessageV3> CREATOR = new Creator<MessageV3>() {
        @Override
        public MessageV3 createFromParcel(Parcel in) {
            return new MessageV3(in);
        }

        @Override
        public MessageV3[] newArray(int size) {
            return new MessageV3[size];
        }
    };

    public String getPackageName() {
        return packageName;
    }

    public String getUploadDataPackageName() {
        return uploadDataPackageName;
    }

    public void setUploadDataPackageName(String uploadDataPackageName) {
        this.uploadDataPackageName = uploadDataPackageName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getSeqId() {
        return seqId;
    }

    public void setSeqId(String seqId) {
        this.seqId = seqId;
    }

    public String getPushTimestamp() {
        return pushTimestamp;
    }

    public void setPushTimestamp(String pushTimestamp) {
        this.pushTimestamp = pushTimestamp;
    }

    public String getThroughMessage() {
        return throughMessage;
    }

    public void setThroughMessage(String throughMessage) {
        this.throughMessage = throughMessage;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getClickType() {
        return clickType;
    }

    public String getActivity() {
        return activity;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getUriPackageName() {
        return uriPackageName;
    }

    public String getSelfDefineContentString() {
        return selfDefineContentString;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public String getNotifyKey() {
        return notifyKey;
    }

    public long getDelayedReportMillis() {
        return delayedReportMillis;
    }

    public AdvertisementOption getAdvertisementOption() {
        return advertisementOption;
    }

    public BrightRemindSetting getBrightRemindSetting() {
        return brightRemindSetting;
    }

    public TimeDisplaySetting getTimeDisplaySetting() {
        return timeDisplaySetting;
    }

    public NotificationStyle getNotificationStyle() {
        return notificationStyle;
    }

    public AdvanceSetting getAdvanceSetting() {
        return advanceSetting;
    }

    public AdvanceSettingEx getAdvanceSettingEx() {
        return advanceSettingEx;
    }

    @Override
    public String toString() {
        // Prints only the task id, title and uploading package, leaving out the content and the
        // device id.
        return "MessageV3{taskId=" + taskId + ", title=" + title + ", package=" + uploadDataPackageName + "}";
    }
}
