/*
 * Records one scan event for later upload. The constructor takes the application context and the
 * event fields. For scan types that pass a StoredKeys check, it also takes a session id and a
 * first-in-session flag from the session manager. run() either requests a report when the stored
 * data is over the size limit, or encrypts the event and appends it to a JSON array kept in
 * PrefStore under a type-and-id key. It then requests an upload once that array grows past a
 * threshold.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportEvent implements ScanTask
{

    public Context context;

    public String eventType;

    public JSONObject payload;

    public String scanType;

    public String scanId;

    public String timestamp;

    public String sessionId;

    public Boolean firstInSession;

    public ReportEvent(String name, JSONObject payload_, String scanType_, String scanId_, long timestamp_)
    {
        this.context = AppContext.get();
        eventType = name;
        payload = payload_;
        scanType = scanType_;
        scanId = scanId_;
        timestamp = String.valueOf(timestamp_);
        // For other scan types, sessionId and firstInSession stay null and reach the bean as null
        // extras.
        if (StoredKeys.isValid(scanType_, StringDecoder._se_v1("").intern())) {
            final SessionState session = SessionManager.getInstance().getSession(scanType_, timestamp_);
            sessionId = session.getSessionId();
            firstInSession = session.isFirstInSession();
        }
    }

    @Override
    public void run()
    {
        String cpTag = StringDecoder._se_v1("").intern();
        ReportLog.info(cpTag, StringDecoder._se_v1("").intern());
        final int reportMaxSizeMb = AppContext.getMaxSizeMb();
        final int retryCount = ReportCache.getRetryCount(scanType, scanId);
        String packageTag = StringDecoder._se_v1("").intern();
        // The limit is converted from MB to bytes, so 5 gives 5 * 1024 * 1024 = 5242880. When the
        // file is over it, this event is dropped and a report is requested with an empty scan
        // type.
        if (CheckUtil.isFileTooLarge(context,packageTag, reportMaxSizeMb * 1024 * 1024)) {
            ReportLog.info(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
            ScanReporter.getInstance().reportIfDue("", StringDecoder._se_v1("").intern());
            return;
        }
        final ReportBean reportBean = new ReportBean();
        reportBean.setScanType(eventType);
        reportBean.setPayload(payload.toString());
        reportBean.setScanId(scanId);
        reportBean.setTimestamp(timestamp);
        reportBean.setExtraOne(sessionId);
        reportBean.setExtraTwo(firstInSession == null ? null : String.valueOf(firstInSession));
        JSONObject encryEvent;
        try {
            encryEvent = reportBean.toEncryptedJson();
        } catch (JSONException e) {
            ReportLog.error(cpTag, StringDecoder._se_v1("").intern());
            return;
        }

        // 以type和id为key
        final String key = DateStringUtils.joinIfNotEmpty(scanType, scanId);
        final String store = PrefStore.getString(context,packageTag, key, "");
        JSONArray array;
        try {
            // An empty or unparsable stored string starts a fresh array, and whatever was stored
            // before is discarded when it is written back.
            array = new JSONArray(store);
        } catch (final JSONException e) {
            ReportLog.info(cpTag, StringDecoder._se_v1("").intern());
            array = new JSONArray();
        }
        array.put(encryEvent);
        // 再次存储上报事件
        PrefStore.putString(context,packageTag, key, array.toString());
        final String arrayStr = array.toString();
        // 看看是否要执行上报
        if (arrayStr.length() > retryCount * 1024) {
            ScanReporter.getInstance().reportIfDue(scanType, scanId);
        }
    }
}
