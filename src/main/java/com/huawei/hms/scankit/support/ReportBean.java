/*
 * Moves one scan report between its string fields and JSON. toJson writes five plain fields plus
 * the payload parsed as a nested JSON object. toEncryptedJson takes that result and adds the
 * payload encrypted with the AppInfoProvider key through the SecureStore DEFAULT cipher. fromJson
 * reverses this: it reads every field and decrypts the payload in place with the same key and
 * cipher.
 */
package com.huawei.hms.scankit.support;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportBean implements JsonSerializable {
    public String extraOne;
    public String extraTwo;
    public String payload;
    public String scanId;
    public String scanType;
    public String timestamp;

    @Override // com.huawei.hms.scankit.support.JsonSerializable
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(StringDecoder.decode("").intern(), this.scanId);
        json.put(StringDecoder.decode("").intern(), this.timestamp);
        json.put(StringDecoder.decode("").intern(), this.scanType);
        json.put(StringDecoder.decode("").intern(), this.extraOne);
        json.put(StringDecoder.decode("").intern(), this.extraTwo);
        // A null or empty payload makes the method return null and drop the fields already put.
        // Otherwise the payload must be JSON object text, or the JSONObject constructor throws
        // JSONException.
        if (TextUtils.isEmpty(this.payload)) {
            return null;
        }
        JSONObject payloadJson = new JSONObject(this.payload);
        json.put(StringDecoder.decode("").intern(), payloadJson);
        return json;
    }

    /**
     * A null argument leaves every field unchanged. For missing keys, optString gives an empty
     * string, and that empty string is what gets passed to decrypt for the payload.
     */
    public void fromJson(JSONObject json) {
        if (json != null) {
            this.scanType = json.optString(StringDecoder.decode("").intern());
            this.payload = json.optString(StringDecoder.decode("").intern());
            String cipherKey = AppInfoProvider.getInstance().getCipherKey();
            this.payload = SecureStore.getInstance().getCipher(SecureStore.CipherType.DEFAULT).decrypt(cipherKey, this.payload);
            this.scanId = json.optString(StringDecoder.decode("").intern());
            this.timestamp = json.optString(StringDecoder.decode("").intern());
            this.extraOne = json.optString(StringDecoder.decode("").intern());
            this.extraTwo = json.optString(StringDecoder.decode("").intern());
        }
    }

    public String getScanId() {
        return this.scanId;
    }

    public void setScanId(String scanId) {
        this.scanId = scanId;
    }

    public String getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setScanType(String scanType) {
        this.scanType = scanType;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setExtraOne(String extraOne) {
        this.extraOne = extraOne;
    }

    public void setExtraTwo(String extraTwo) {
        this.extraTwo = extraTwo;
    }

    /**
     * The encrypted text is computed from the plain payload field. If its key matches the one
     * toJson used for the parsed payload, JSONObject.put replaces that nested object.
     */
    public JSONObject toEncryptedJson() throws JSONException {
        JSONObject json = toJson();
        String cipherKey = AppInfoProvider.getInstance().getCipherKey();
        String encryptedPayload = SecureStore.getInstance().getCipher(SecureStore.CipherType.DEFAULT).encrypt(cipherKey, this.payload);
        json.put(StringDecoder.decode("").intern(), encryptedPayload);
        return json;
    }
}
