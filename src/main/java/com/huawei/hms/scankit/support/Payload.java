/*
 * Collects the parts of one report through setters; buildJson then writes them into a single
 * JSONObject, reading each field at the time of the call. The key is fixed at construction, and
 * every other part may be left unset.
 */
package com.huawei.hms.scankit.support;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A report request: the session key it is sent with, its signed, extra and account parts, the report info and
 * the events.
 */
final class Payload {
    private final String key;
    private ScanInfoJson signedInfo;
    private ScanInfo extraInfo;
    private AccountRequest accountInfo;
    private String reportInfo;
    private List<ReportBean> beans;

    Payload(String key) {
        this.key = key;
    }

    void setSignedInfo(ScanInfoJson value) {
        this.signedInfo = value;
    }

    void setExtraInfo(ScanInfo value) {
        this.extraInfo = value;
    }

    void setAccountInfo(AccountRequest value) {
        this.accountInfo = value;
    }

    void setReportInfo(String value) {
        this.reportInfo = value;
    }

    void setBeans(List<ReportBean> value) {
        this.beans = value;
    }

    /**
     * A JSONException from any part's toJson stops the whole build.
     */
    JSONObject buildJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("key", key);
        // In org.json, putting null removes the name, so an unset part is left out of the output
        // rather than written as null.
        json.put("signed", signedInfo == null ? null : signedInfo.toJson());
        json.put("extra", extraInfo == null ? null : extraInfo.toJson());
        json.put("account", accountInfo == null ? null : accountInfo.toJson());
        json.put("reportInfo", reportInfo);
        // events is always written, and it is an empty array when beans is null.
        JSONArray events = new JSONArray();
        if (beans != null) {
            for (ReportBean bean : beans) {
                JSONObject event = bean.toJson();
                // Beans whose toJson returns null are skipped, so the array can be shorter than
                // the list.
                if (event != null) {
                    events.put(event);
                }
            }
        }
        json.put("events", events);
        return json;
    }
}
