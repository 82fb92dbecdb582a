/*
 * Uploads report events in chunks of at most 500, drops those whose timestamp has expired under a
 * per-app, per-tag cache limit, and sends each remaining chunk as one AnalyticsReport with a fresh
 * tracking id. reportAll is the entry point. For one particular app id it first splits the events
 * by scan id and uploads each group under its own report tag. For any other app id it uploads all
 * events under the fields' tag and app id.
 */
package com.huawei.hms.scankit.support;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class EventUploader {

    public List<ReportBean> events;

    public String appId;

    public String reportTag;

    public String sessionId;

    private final static int BATCH_MAX_SIZE = 500;

    public EventUploader(List<ReportBean> events, String appId, String reportTag, String sessionId) {
        this.events = events;
        this.appId = appId;
        this.reportTag = reportTag;
        this.sessionId = sessionId;
    }

    /**
     * The events list is read only through subList views, so it must not be changed while this
     * runs. The session id comes from the field, not from a parameter. An empty list returns
     * before any id or time is computed.
     */
    private void uploadInBatches(List<ReportBean> events, String reportTag, String appId){
        if (events.isEmpty()) {
            return;
        }
        // Number of passes: 1200 events give 1200 / 500 + 1 = 3, covering index ranges 0–500,
        // 500–1000 and 1000–1200, with the last one clipped by Math.min.
        int batchSize = events.size() / BATCH_MAX_SIZE + 1;
        for (int i = 0; i < batchSize; i++) {
            int start = i * BATCH_MAX_SIZE;
            int end = Math.min(events.size(), start + BATCH_MAX_SIZE);
            List<ReportBean> batchEvents = events.subList(start, end);
            String trackingId = UUID.randomUUID().toString().replace(StringDecoder._se_v1("").intern(), "");
            long currentTime = System.currentTimeMillis();
            long reportCacheCount = ReportCache.getMaxCount(appId, reportTag);
            // The cache count is scaled by milliseconds per day, so a count of 7 gives an allowed
            // age of 604,800,000 ms. Expiry is judged against one currentTime taken per batch.
            long expiryInterval = reportCacheCount * 86400000L;
            List<ReportBean> validEvent = new ArrayList();
            for (ReportBean reportBean : batchEvents) {
                String timeString = reportBean.getTimestamp();
                boolean expired = CheckUtil.isExpired(timeString, currentTime, expiryInterval);
                if (!expired) {
                    validEvent.add(reportBean);
                }
            }
            // A chunk whose events have all expired is not sent; only a log line is written.
            if (validEvent.size() > 0) {
                new AnalyticsReport(appId, reportTag, sessionId, validEvent, trackingId).send();
            } else {
                Logger.logInfo(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            }
        }
    }

    public void reportAll() {
        String splitTag = StringDecoder._se_v1("").intern();
        // Only for this app id are events split by scan id. Each group is sent with the decoded
        // tag as its app id and the matching id as its report tag.
        if (splitTag.equals(appId)) {
            List<ReportBean> eventList1 = new ArrayList();
            List<ReportBean> eventList2 = new ArrayList();
            List<ReportBean> eventList4 = new ArrayList<>();
            List<ReportBean> eventListParam = new ArrayList<>();
            String fourthId = StringDecoder._se_v1("").intern();
            String secondId = StringDecoder._se_v1("").intern();
            String firstId = StringDecoder._se_v1("").intern();
            String paramId = StringDecoder._se_v1("").intern();
            for (ReportBean reportBean : events) {
                String subjectId = reportBean.getScanId();
                // Events with an empty scan id, or with the param id, fall through to the param
                // group.
                if (!TextUtils.isEmpty(subjectId) && !paramId.equals(subjectId)) {
                    // events with an unknown scan id are not uploaded
                    if (firstId.equals(subjectId)) {
                        eventList1.add(reportBean);
                    } else if (secondId.equals(subjectId)) {
                        eventList2.add(reportBean);
                    } else if (fourthId.equals(subjectId)) {
                        eventList4.add(reportBean);
                    }
                    continue;
                }
                eventListParam.add(reportBean);
            }

            uploadInBatches(eventListParam, paramId, splitTag);
            uploadInBatches(eventList1, firstId, splitTag);
            uploadInBatches(eventList2, secondId, splitTag);
            uploadInBatches(eventList4, fourthId, splitTag);
            return;
        }

        // Any other app id sends every event, unfiltered by scan id, under the fields' tag and app
        // id.
        uploadInBatches(events, reportTag, appId);
    }
}
