/*
 * Holds a rule read from JSON, with its status, active flag and tag list, together with a
 * PushPayload target, and carries it across Android parcels. The JSON constructor keeps the raw
 * text and reads each field only when its key is present. A parse error stops at the failing
 * field, but the target is still built. The parcel constructor reads fields in the same order
 * writeToParcel writes them: status, active byte, tags, target, json.
 */
package com.meizu.cloud.pushsdk.handler.model;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RuleConfig implements Parcelable {
    private int status;
    private boolean active;
    private List<String> tags;
    private PushPayload target;
    private String json;

    /**
     * Must read in exactly the order writeToParcel writes; changing one side alone shifts every
     * later field.
     */
    protected RuleConfig(Parcel in) {
        status = in.readInt();
        // The boolean travels as a byte, 1 for true and 0 for false.
        active = in.readByte() != 0;
        tags = in.createStringArrayList();
        // PushPayload's class loader lets the nested parcelable be found when unparcelling.
        target = in.readParcelable(PushPayload.class.getClassLoader());
        json = in.readString();
    }

    public static final Creator<RuleConfig> CREATOR = new Creator<RuleConfig>() {
        @Override
        public RuleConfig createFromParcel(Parcel in) {
            return new RuleConfig(in);
        }

        @Override
        public RuleConfig[] newArray(int size) {
            return new RuleConfig[size];
        }
    };

    /**
     * json is stored as given even if it fails to parse. status and active default to 0 and false,
     * and tags stays null when its key is absent.
     */
    public RuleConfig(String json, String target, String packageName, String serviceName) {
        String tag = StringDecoder._se_v1("").intern();
        String active = StringDecoder._se_v1("").intern();
        String status = StringDecoder._se_v1("").intern();
        this.json = json;
        try {
            JSONObject ruleConfig = new JSONObject(json);
            if (!ruleConfig.isNull(status)) {
                this.status = ruleConfig.getInt(status);
            }
            if (!ruleConfig.isNull(active)) {
                this.active = ruleConfig.getBoolean(active);
            }
            if (!ruleConfig.isNull(tag)) {
                JSONArray tags = ruleConfig.getJSONArray(tag);
                this.tags = new ArrayList<String>();
                for (int i = 0; i < tags.length(); i++) {
                    this.tags.add(tags.getString(i));
                }
            }
        } catch (JSONException e) {
            DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        }
        // Built outside the try so the target exists even when the rule JSON is invalid.
        this.target = new PushPayload(target, packageName, serviceName);
    }

    public int getStatus() {
        return status;
    }

    public boolean isActive() {
        return active;
    }

    public List<String> getTags() {
        return tags;
    }

    public PushPayload getTarget() {
        return target;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeByte((byte) (active ? 1 : 0));
        // A null tag list is written so that createStringArrayList reads it back as null.
        dest.writeStringList(tags);
        dest.writeParcelable(target, flags);
        dest.writeString(json);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(StringDecoder._se_v1("").intern()).append(status).append(StringDecoder._se_v1("").intern()).append(active).append(StringDecoder._se_v1("").intern()).append(tags)
                .append(StringDecoder._se_v1("").intern()).append(target).append(StringDecoder._se_v1("").intern()).append(json).append("");
        return builder.toString();
    }
}
