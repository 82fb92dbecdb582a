package com.huawei.hms.scankit.support;

/**
 * The account part of a report request: the app, the user and the system version.
 */
final class AccountRequest extends JsonFields {
    void setAppId(String value) {
        put("appId", value);
    }

    void setAppName(String value) {
        put("appName", value);
    }

    void setContent(String value) {
        put("content", value);
    }

    void setData(String value) {
        put("data", value);
    }

    void setUserId(String value) {
        put("userId", value);
    }

    void setUserKey(String value) {
        put("userKey", value);
    }

    void setVersion(String value) {
        put("version", value);
    }

    void setCountry(int value) {
        put("country", value);
    }
}
