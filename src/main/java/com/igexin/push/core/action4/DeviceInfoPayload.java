/*
 * Gathers app, SDK, device and OS identifiers into public fields when an instance is built,
 * reading most of them from PushConfig plus the OS release, and stamps the creation time.
 * buildJson turns an instance into a JSON string. It nests a device object holding each field,
 * with null replaced by an empty string, and adds values read at call time: Android id, OAID,
 * device token, service class, process name, network state and an encoded key. That object is
 * wrapped in an outer object with the timestamp and one more entry. The constructor never sets
 * sessionId, so it stays null until assigned.
 */
package com.igexin.push.core.action4;

import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.codec.CodecUtil;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushContext;
import com.igexin.push.core.CoreConstants;
import com.igexin.push.env.DeviceInfo;
import com.igexin.push.env.NetworkState;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfoPayload {
    /**
     * Starts as a decoded prefix; the constructor appends a separator and the app key when one is
     * set.
     */
    public String appId = StringDecoder.decode("").intern();
    public String brand;
    public String channelName;
    public String clientId;
    public String deviceId;
    public String deviceType;
    public String osType;
    public String osVersion;
    public String packageName;
    public String regId;
    public String region;
    public String sdkVersion;
    public String sessionId;
    public String sdkType;
    public long timestamp;

    public DeviceInfoPayload() {
        // Without an app key, appId keeps only the prefix.
        if (PushConfig.appKey != null) {
            this.appId += StringDecoder.decode("").intern() + PushConfig.appKey;
        }
        this.sdkType = StringDecoder.decode("").intern();
        this.deviceId = PushConfig.deviceId;
        this.clientId = PushConfig.clientId;
        this.packageName = PushConfig.packageName;
        this.sdkVersion = PushConfig.sdkVersion;
        this.osType = StringDecoder.decode("").intern();
        this.osVersion = StringDecoder.decode("").intern() + Build.VERSION.RELEASE;
        this.deviceType = StringDecoder.decode("").intern();
        this.channelName = PushConfig.channelName;
        // Captured once at construction; buildJson sends this value, not the time of
        // serialisation.
        this.timestamp = System.currentTimeMillis();
        this.region = PushConfig.region;
        this.brand = PushConfig.brand;
        this.regId = PushConfig.regId;
    }

    /**
     * Every key is always written, so the receiver sees a fixed set of keys. Example: a payload
     * with a null clientId produces that key mapped to an empty string.
     */
    private static String buildJson(DeviceInfoPayload info) throws JSONException {
        JSONObject deviceInfo = new JSONObject();
        String sdkVersion = info.sdkVersion != null ? info.sdkVersion : "";
        deviceInfo.put(StringDecoder.decode("").intern(), sdkVersion);
        String deviceId = info.deviceId != null ? info.deviceId : "";
        deviceInfo.put(StringDecoder.decode("").intern(), deviceId);
        String clientId = info.clientId != null ? info.clientId : "";
        deviceInfo.put(StringDecoder.decode("").intern(), clientId);
        String packageName = info.packageName != null ? info.packageName : "";
        deviceInfo.put(StringDecoder.decode("").intern(), packageName);
        String sdkType = info.sdkType != null ? info.sdkType : "";
        deviceInfo.put(StringDecoder.decode("").intern(), sdkType);
        String appId = info.appId != null ? info.appId : "";
        deviceInfo.put(StringDecoder.decode("").intern(), appId);
        deviceInfo.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        String deviceType = info.deviceType != null ? info.deviceType : "";
        deviceInfo.put(StringDecoder.decode("").intern(), deviceType);
        // The channel value always starts with a decoded prefix, even when channelName is null.
        String channelName = StringDecoder.decode("").intern();
        channelName += info.channelName != null ? info.channelName : "";
        deviceInfo.put(StringDecoder.decode("").intern(), channelName);
        String region = info.region != null ? info.region : "";
        deviceInfo.put(StringDecoder.decode("").intern(), region);
        String brand = info.brand != null ? info.brand : "";
        deviceInfo.put(StringDecoder.decode("").intern(), brand);
        String osVersion = info.osVersion != null ? info.osVersion : "";
        deviceInfo.put(StringDecoder.decode("").intern(), osVersion);
        String sessionId = info.sessionId != null ? info.sessionId : "";
        deviceInfo.put(StringDecoder.decode("").intern(), sessionId);
        String androidId = DeviceInfo.getAndroidId();
        deviceInfo.put(StringDecoder.decode("").intern(), androidId);
        String oaid = DeviceInfo.getOaid();
        deviceInfo.put(StringDecoder.decode("").intern(), oaid);
        String regId = "";
        // TextUtils.isEmpty also treats null as missing, so both null and empty regId send an
        // empty string.
        if (!TextUtils.isEmpty(info.regId)) {
            regId = info.regId;
        }
        deviceInfo.put(StringDecoder.decode("").intern(), regId);
        String deviceToken = PushConfig.deviceToken != null ? PushConfig.deviceToken : "";
        deviceInfo.put(StringDecoder.decode("").intern(), deviceToken);
        // The service class name is added only when it differs from CoreConstants.DEFAULT_NAME, so
        // a default setup omits this key.
        String serviceClassName = PushContext.InstanceHolder.getInstance().getServiceClass(PushConfig.context).getName();
        if (!CoreConstants.DEFAULT_NAME.equals(serviceClassName)) {
            deviceInfo.put(StringDecoder.decode("").intern(), serviceClassName);
        }
        PushContext.InstanceHolder.getInstance();
        String processName = PushContext.getProcessName(PushConfig.context);
        deviceInfo.put(StringDecoder.decode("").intern(), processName);
        boolean isNetworkConnected = NetworkState.isNetworkConnected();
        // Connectivity is sent as the number 1 or 0 rather than as a JSON boolean.
        deviceInfo.put(StringDecoder.decode("").intern(), isNetworkConnected ? 1 : 0);
        // The raw key is encoded by CodecUtil, then every match of a decoded pattern is removed.
        // replaceAll treats that pattern as a regular expression.
        String encodedKey = CodecUtil.encodeString(PushConfig.rawKey, "").replaceAll(StringDecoder.decode("").intern(), "");
        deviceInfo.put(StringDecoder.decode("").intern(), encodedKey);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        // The timestamp goes out as a string, not as a JSON number.
        jsonObject.put(StringDecoder.decode("").intern(), String.valueOf(info.timestamp));
        jsonObject.put("", deviceInfo);
        return jsonObject.toString();
    }
}
