/*
 * Holds one offered update, read from a JSON object. Every field uses an opt getter, so a missing
 * field becomes "" for strings and 0 for numbers instead of throwing. The values are final and can
 * be read only through getters.
 */
package com.huawei.updatesdk.service.appmgr.bean;

import org.json.JSONObject;

// An update that the server offers: the package, its version, and where to download it (size, SHA-256).
public class AppUpdateInfo {
    private final String packageName;

    private final int versionCode;

    private final String downloadUrl;

    private final long size;

    private final String sha256;

    /**
     * Package-private, so only classes in this package can build one from server JSON.
     */
    AppUpdateInfo(JSONObject json) {
        packageName = json.optString("packageName");
        // For example, {"packageName":"p"} gives versionCode 0, size 0 and downloadUrl "". Callers
        // cannot tell a missing value from a real 0.
        versionCode = json.optInt("versionCode");
        downloadUrl = json.optString("downloadUrl");
        size = json.optLong("size");
        // The hash is kept as the server's text, with no check on its format or length.
        sha256 = json.optString("sha256");
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public long getSize() {
        return size;
    }

    public String getSha256() {
        return sha256;
    }
}
