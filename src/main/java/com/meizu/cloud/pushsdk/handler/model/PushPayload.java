/*
 * Parses a JSON payload into a TimeWindow and a SwitchConfig while keeping the raw text. The
 * three-argument constructor parses, keeps the source and also copies the biz type and value onto
 * the SwitchConfig; fromJson parses the same two objects but keeps no raw text and sets no type or
 * description. When parsing fails, both paths replace the two parts with default instances. Parcel
 * writing and reading follow the order rawJson, settings, details.
 */
package com.meizu.cloud.pushsdk.handler.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class PushPayload implements Parcelable {

    private String rawJson;
    private TimeWindow settings;
    private SwitchConfig details;

    public PushPayload() {
    }

    /**
     * The read order must match writeToParcel exactly, or fields receive each other's bytes.
     */
    protected PushPayload(Parcel in) {
        rawJson = in.readString();
        settings = in.readParcelable(TimeWindow.class.getClassLoader());
        details = in.readParcelable(SwitchConfig.class.getClassLoader());
    }

    public static final Creator<PushPayload> CREATOR = new Creator<PushPayload>() {
        @Override
        public PushPayload createFromParcel(Parcel in) {
            return new PushPayload(in);
        }

        @Override
        public PushPayload[] newArray(int size) {
            return new PushPayload[size];
        }
    };

    /**
     * A null or empty source skips parsing and uses default parts, but rawJson still keeps the
     * given source, which may be null.
     */
    public PushPayload(String source, String biz_type, String biz_value) {
        this.rawJson = source;
        if (!TextUtils.isEmpty(source)) {
            try {
                JSONObject payload = new JSONObject(source);
                // getJSONObject throws JSONException when a key is missing or its value is not an
                // object; if the first lookup succeeds and the second fails, the catch discards
                // the parsed settings and resets both parts.
                this.settings = TimeWindow.fromJson(payload.getJSONObject(StringDecoder._se_v1("").intern()));
                this.details = SwitchConfig.fromJson(payload.getJSONObject(StringDecoder._se_v1("").intern()));
                // Type and description are applied only on success; the SwitchConfig built in the
                // catch branch does not get them.
                this.details.setType(biz_type);
                this.details.setDescription(biz_value);
            } catch (JSONException e) {
                this.settings = new TimeWindow();
                this.details = new SwitchConfig();
                String message = StringDecoder._se_v1("").intern() + e.getMessage();
                DebugLogger.e(StringDecoder._se_v1("").intern(), message);
            }
        } else {
            this.settings = new TimeWindow();
            this.details = new SwitchConfig();
        }
    }

    /**
     * Catches any Exception, not only JSONException; rawJson is never set on this path, so it
     * stays null in toString and in the parcel.
     */
    public static PushPayload fromJson(String json) {
        PushPayload payload = new PushPayload();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject settingsJson = jsonObject.getJSONObject(StringDecoder._se_v1("").intern());
            payload.setSettings(TimeWindow.fromJson(settingsJson));
            JSONObject detailsJson = jsonObject.getJSONObject(StringDecoder._se_v1("").intern());
            payload.setDetails(SwitchConfig.fromJson(detailsJson));
        } catch (Exception e) {
            String message = StringDecoder._se_v1("").intern() + e.getMessage();
            DebugLogger.e(StringDecoder._se_v1("").intern(), message);
            // Both parts are reset together, so a settings object parsed before the failure is not
            // kept.
            payload.setDetails(new SwitchConfig());
            payload.setSettings(new TimeWindow());
        }
        return payload;
    }

    public void setSettings(TimeWindow settings) {
        this.settings = settings;
    }

    public void setDetails(SwitchConfig details) {
        this.details = details;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public TimeWindow getSettings() {
        return settings;
    }

    public SwitchConfig getDetails() {
        return details;
    }

    @Override
    public String toString() {
        return StringDecoder._se_v1("").intern()
                + rawJson + "" + StringDecoder._se_v1("").intern()
                + settings + StringDecoder._se_v1("").intern()
                + details + "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rawJson);
        dest.writeParcelable(settings, flags);
        dest.writeParcelable(details, flags);
    }
}
