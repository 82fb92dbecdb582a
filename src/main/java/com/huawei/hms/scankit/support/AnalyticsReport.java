/*
 * Sends one batch of report records, tagged with an event type, session id, channel and tag, to a
 * background upload task. send() first resolves a key through ReportCache and abandons the batch
 * when none is found, except for one decoded session id. For most event types it also stores the
 * records as a JSON array in local preferences. It then builds a Payload with RequestBuilder,
 * turns it into deflated JSON bytes and hands them to SuccessReport on the backup pool. If no
 * payload can be built, it passes the raw records to EventUploadTask on the alternate pool
 * instead.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor sets all five public fields, and send() reads every one of them, so they must be
 * set before send() is called.
 */
public class AnalyticsReport {
    public String eventType;

    public String sessionId;

    public String channel;

    public List<ReportBean> records;

    public String tag;

    public AnalyticsReport(String eventType, String sessionId, String channel, List<ReportBean> records, String tag) {
        this.eventType = eventType;
        this.sessionId = sessionId;
        this.channel = channel;
        this.records = records;
        this.tag = tag;
    }

    /**
     * Looks up a value for the two arguments in ReportCache. If the value is empty, it logs a
     * warning and returns "". Otherwise it compares applicationId with three decoded constants in
     * turn. On the first match it returns that branch's decoded template with a decoded
     * placeholder replaced by the looked-up value. If nothing matches it returns "", which send()
     * treats the same as a failed lookup.
     */
    private String substituteToken(String token, String applicationId) {
        String apiKey = ReportCache.getDetail(token, applicationId);
        if (TextUtils.isEmpty(apiKey)) {
            ReportLog.warn(StringDecoder.decode("")
                            .intern(),
                    StringDecoder.decode("")
                            .intern(), token, applicationId);
            return "";
        }
        if (StringDecoder.decode("")
                .intern()
                .equals(applicationId)) {
            return StringDecoder.decode("")
                    .intern()
                    .replace(StringDecoder.decode("").intern(), apiKey);
        }
        if (StringDecoder.decode("")
                .intern()
                .equals(applicationId)) {
            return StringDecoder.decode("")
                    .intern()
                    .replace(StringDecoder.decode("").intern(), apiKey);
        }
        if (StringDecoder.decode("")
                .intern()
                .equals(applicationId)) {
            return StringDecoder.decode("")
                    .intern()
                    .replace(StringDecoder.decode("").intern(), apiKey);
        }
        return "";
    }

    /**
     * Every failure returns an empty array instead of throwing: a null JSON object, a
     * JSONException, or an unknown charset name. send() reads a zero-length result as "nothing to
     * upload".
     */
    private byte[] serialize(Payload payload) {
        try {
            JSONObject jsonObject = payload.buildJson();
            if (jsonObject == null) {
                ReportLog.error(StringDecoder.decode("")
                        .intern(),
                        StringDecoder.decode("")
                                .intern());
                return new byte[0];
            }
            String json = jsonObject.toString();
            // The charset name is a decoded constant. If the JVM does not know it, getBytes throws
            // the UnsupportedEncodingException that is handled below.
            return IoUtils.deflate(json.getBytes(StringDecoder.decode("")
                    .intern()));
        } catch (JSONException e) {
            ReportLog.error(StringDecoder.decode("")
                            .intern(),
                    StringDecoder.decode("")
                            .intern());
            return new byte[0];
        } catch (UnsupportedEncodingException e) {
            ReportLog.error(StringDecoder.decode("")
                            .intern(),
                    StringDecoder.decode("")
                            .intern());
            return new byte[0];
        }
    }

    /**
     * A record whose toJson() throws is logged and skipped, so the array can hold fewer entries
     * than records. If records is null, the for-each loop throws NullPointerException.
     */
    private JSONArray toJsonArray() {
        JSONArray recordArray = new JSONArray();
        for (ReportBean record : this.records) {
            try {
                recordArray.put(record.toJson());
            } catch (JSONException e) {
                ReportLog.info(StringDecoder.decode("")
                                .intern(),
                        StringDecoder.decode("")
                                .intern());
            }
        }
        return recordArray;
    }

    // Stores the records locally unless the cache file has reached 5 MB.
    private void cacheRecords() {
        // The limit passed is 5 * 1024 * 1024 = 5,242,880 bytes. The file being checked is named
        // by a decoded constant.
        if (CheckUtil.isFileTooLarge(AppContext.getContext(), StringDecoder.decode("")
                .intern(), 5 * 1024 * 1024)) {
            ReportLog.info(StringDecoder.decode("")
                            .intern(),
                    StringDecoder.decode("")
                            .intern());
            return;
        }
        JSONArray recordArray = toJsonArray();
        // The key is built from eventType, sessionId and tag, so each such combination is stored
        // under its own preference key.
        String key = DateStringUtils.joinWithSeparator(this.eventType, this.sessionId, this.tag);
        ReportLog.info(StringDecoder.decode("")
                        .intern(),
                StringDecoder.decode("")
                        .intern() + key);
        PrefStore.putString(AppContext.getContext(), StringDecoder.decode("")
                .intern(), key, recordArray.toString());
    }

    private Payload buildPayload() {
        return RequestBuilder.createRequest(this.records, this.eventType, this.sessionId, this.tag, this.channel);
    }

    public void send() {
        // eventType is passed as the first argument and sessionId as the second.
        String apiKey = substituteToken(this.eventType, this.sessionId);
        // A missing key aborts the send only when sessionId differs from one decoded constant. For
        // that one value, sending goes on with an empty key.
        if (TextUtils.isEmpty(apiKey) && !StringDecoder.decode("")
                .intern()
                .equals(this.sessionId)) {
            ReportLog.error(StringDecoder.decode("")
                            .intern(),
                    StringDecoder.decode("")
                            .intern());
            return;
        }
        // Local caching is skipped only for two decoded event types. All other types are stored
        // before the upload is attempted.
        if (!StringDecoder.decode("")
                .intern()
                .equals(this.eventType) && !StringDecoder.decode("")
                .intern()
                .equals(this.eventType)) {
            cacheRecords();
        }
        Payload payload = buildPayload();
        if (payload == null) {
            // The return stops a null payload from reaching serialize(). The records are uploaded
            // only through EventUploadTask on this path.
            TaskExecutor.alternatePool.execute(new EventUploadTask(this.records, this.eventType, this.tag, this.sessionId));
            return;
        }
        byte[] body = serialize(payload);
        // A zero-length body means serialize() failed and has already logged the cause, so no task
        // is queued.
        if (body.length != 0) {
            TaskExecutor.backupPool.execute(new SuccessReport(body, apiKey, this.eventType, this.sessionId, this.tag, this.records));
        } else {
            ReportLog.error(StringDecoder.decode("")
                            .intern(),
                    StringDecoder.decode("")
                            .intern());
        }
    }
}
