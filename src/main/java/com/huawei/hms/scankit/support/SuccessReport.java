/*
 * Posts a prepared byte payload to a URL with headers built from app id, scan type and channel.
 * Any status other than 200 passes the events to an EventUploadTask on the alternate pool. A 200
 * is logged with the channel, scan type, app id and status code.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import java.util.List;
import java.util.Map;

public class SuccessReport implements ScanTask
{

    public byte[] data;

    public String appId;

    public String scanType;

    public String channel;

    public String url;

    public List<ReportBean> events;

    public SuccessReport(byte[] data_, String url_, String appId_, String scanType_, String channel_,
                         List<ReportBean> events_)
    {
        // Cloning stops later changes to the caller's array from changing what is sent; a null
        // array throws NullPointerException here.
        data = data_.clone();
        url = url_;
        appId = appId_;
        scanType = scanType_;
        channel = channel_;
        events = events_;
    }

    private Map<String, String> buildHeaders()
    {
        return RequestBuilder.createHeaders(appId, scanType, channel);
    }

    private void scheduleUpload()
    {
        final EventUploadTask eventUploadTask = new EventUploadTask(events, appId, channel, scanType);
        // The follow-up upload runs on a separate pool, so run() returns without waiting for it.
        TaskExecutor.alternatePool.execute(eventUploadTask);
    }

    @Override
    public void run()
    {
        String cpTag = StringDecoder._se_v1("").intern();
        ReportLog.info(cpTag, StringDecoder._se_v1("").intern());
        final Map<String, String> headers = buildHeaders();
        final int statusCode = HttpClient.send(url, data, headers, StringDecoder._se_v1("").intern()).getStatusCode();
        if (statusCode != 200) {
            scheduleUpload();
        } else {
            String message = LogFormatter.format(StringDecoder._se_v1("").intern())
                .append(channel)
                .toString();
            ReportLog.report(cpTag, message, scanType, appId, Integer.valueOf(statusCode));
        }
    }
}
