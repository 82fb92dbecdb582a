/*
 * Holds one switch setting, with key, value, enabled flag, type and description, and passes it
 * between components as a Parcelable. It is built either by fromJson or field by field through
 * setters. fromJson reads only key, value and the enabled flag, so type and description stay null
 * unless set directly. The parcel constructor reads fields in the same order writeToParcel writes
 * them: key, value, enabled byte, type, description.
 */
package com.meizu.cloud.pushsdk.handler.model;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchConfig implements Parcelable {
    /**
     * Stays false unless set; fromJson derives it from an integer.
     */
    private boolean enabled = false;
    private String key;
    private String value;
    private String type;
    private String description;

    public SwitchConfig() {

    }

    /**
     * The order must match writeToParcel exactly, including the enabled byte between value and
     * type.
     */
    protected SwitchConfig(Parcel in) {
        key = in.readString();
        value = in.readString();
        enabled = in.readByte() != 0;
        type = in.readString();
        description = in.readString();
    }

    public static final Creator<SwitchConfig> CREATOR = new Creator<SwitchConfig>() {
        @Override
        public SwitchConfig createFromParcel(Parcel in) {
            return new SwitchConfig(in);
        }

        @Override
        public SwitchConfig[] newArray(int size) {
            return new SwitchConfig[size];
        }
    };

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getType() {
        return type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeString(type);
        dest.writeString(description);
    }

    public String getDescription() {
        return description;
    }

    /**
     * Always returns a SwitchConfig, never null. A null argument or a JSON error is logged, and
     * the object comes back with whatever fields were set before the error.
     */
    public static SwitchConfig fromJson(JSONObject data) {
        String enabled = StringDecoder._se_v1("").intern();
        String value = StringDecoder._se_v1("").intern();
        String key = StringDecoder._se_v1("").intern();
        SwitchConfig switchConfig = new SwitchConfig();
        String arg0 = StringDecoder._se_v1("").intern();
        String arg1;
        if (data != null) {
            try {
                if (!data.isNull(key)) {
                    switchConfig.setKey(data.getString(key));
                }
                if (!data.isNull(value)) {
                    switchConfig.setValue(data.getString(value));
                }
                if (!data.isNull(enabled)) {
                    // The inverted test makes enabled true exactly when the stored integer is 0: 0
                    // gives true and 1 gives false.
                    switchConfig.setEnabled((data.getInt(enabled)) == 0);
                }
                // A successful parse returns here and skips the error log below.
                return switchConfig;
            } catch (JSONException e) {
                arg1 = StringDecoder._se_v1("").intern() + e.getMessage();
            }
        } else {
            // Null input leaves every field at its default: null strings and enabled false.
            arg1 = StringDecoder._se_v1("").intern();
        }
        DebugLogger.e(arg0, arg1);
        return switchConfig;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Each field follows its label; null strings append as "null".
        builder.append(StringDecoder._se_v1("").intern()).append(key).append("").append(StringDecoder._se_v1("").intern()).append(value).append("")
                .append(StringDecoder._se_v1("").intern()).append(enabled).append(StringDecoder._se_v1("").intern()).append(type).append("")
                .append(StringDecoder._se_v1("").intern()).append(description).append("");
        return builder.toString();
    }
}
