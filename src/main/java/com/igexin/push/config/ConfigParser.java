/*
 * Parses one config JSON string and writes its values straight into the static fields of
 * ConfigFlags and SdkConfig, so every reader sees the change at once. ConfigManager.loadStored
 * calls it at start with the stored copy and fromServer false.
 */
package com.igexin.push.config;

import com.igexin.log.LogHelper;

import org.json.JSONObject;

// Applies a config JSON of the server to the switches and settings; each key is the setting's name and a
// missing key leaves the setting as it is.
public final class ConfigParser {
    private ConfigParser() {
    }

    /**
     * Returns true once every key has been applied, and false when the text is not a JSON object.
     * The JSONObject constructor throws before any field is written, so a bad string leaves every
     * setting untouched.
     */
    public static boolean parse(String config, boolean fromServer) {
        try {
            JSONObject json = new JSONObject(config);
            // The opt getters with a fallback never throw, so a value that cannot be converted to
            // the wanted type keeps the current setting instead of failing the whole parse.
            ConfigFlags.enableSendData = json.optBoolean("enableSendData", ConfigFlags.enableSendData);
            ConfigFlags.enableFeedback = json.optBoolean("enableFeedback", ConfigFlags.enableFeedback);
            ConfigFlags.enableSilent = json.optBoolean("enableSilent", ConfigFlags.enableSilent);
            ConfigFlags.enablePeriod = json.optBoolean("enablePeriod", ConfigFlags.enablePeriod);
            ConfigFlags.enableUpload = json.optBoolean("enableUpload", ConfigFlags.enableUpload);
            ConfigFlags.enableTimeout = json.optBoolean("enableTimeout", ConfigFlags.enableTimeout);
            ConfigFlags.enableFeedbackAction = json.optBoolean("enableFeedbackAction", ConfigFlags.enableFeedbackAction);
            ConfigFlags.pushMode = json.optInt("pushMode", ConfigFlags.pushMode);
            ConfigFlags.maxRetry = json.optInt("maxRetry", ConfigFlags.maxRetry);
            // The two times are read with optLong, so values past the int range are kept whole,
            // while the sizes and modes use optInt.
            SdkConfig.pollingInterval = json.optLong("pollingInterval", SdkConfig.pollingInterval);
            SdkConfig.expireTime = json.optLong("expireTime", SdkConfig.expireTime);
            SdkConfig.largePacketSize = json.optInt("largePacketSize", SdkConfig.largePacketSize);
            SdkConfig.packageListMode = json.optInt("packageListMode", SdkConfig.packageListMode);
            SdkConfig.brands = json.optString("brands", SdkConfig.brands);
            SdkConfig.brandSdkRanges = json.optString("brandSdkRanges", SdkConfig.brandSdkRanges);
            SdkConfig.checkedPackages = json.optString("checkedPackages", SdkConfig.checkedPackages);
            SdkConfig.checkedProbes = json.optString("checkedProbes", SdkConfig.checkedProbes);
            SdkConfig.deviceRules = json.optString("deviceRules", SdkConfig.deviceRules);
            SdkConfig.keywords = json.optString("keywords", SdkConfig.keywords);
            SdkConfig.prefixes = json.optString("prefixes", SdkConfig.prefixes);
            return true;
        } catch (Exception e) {
            // Only the exception's text is logged, and the caller learns of the failure through
            // the false result.
            LogHelper.log(e.toString());
            return false;
        }
    }
}
