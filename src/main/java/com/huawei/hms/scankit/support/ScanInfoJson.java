package com.huawei.hms.scankit.support;

/**
 * The signed part of a report request: who reports, what, when, and the signature over it.
 */
final class ScanInfoJson extends JsonFields {
    void setCameraId(String value) {
        put("cameraId", value);
    }

    void setPackageName(String value) {
        put("packageName", value);
    }

    void setErrorMessage(String value) {
        put("errorMessage", value);
    }

    void setErrorType(String value) {
        put("errorType", value);
    }

    void setDetail(String value) {
        put("detail", value);
    }

    void setTimestamp(String value) {
        put("timestamp", value);
    }

    void setSignature(String value) {
        put("signature", value);
    }
}
