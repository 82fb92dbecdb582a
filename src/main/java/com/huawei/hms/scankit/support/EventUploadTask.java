/*
 * Stores a batch of report events in preferences under a key built from the service name and
 * channel. run() returns early for an empty batch or an oversized storage file. Otherwise it
 * appends the events already stored under that key and serializes each event through
 * toEncryptedJson into one JSON array string. It writes that string only if it fits the size
 * limit, then notifyServer removes an entry keyed by service, channel and tag.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class EventUploadTask implements ScanTask {
    public List<ReportBean> events;

    public String serviceName;

    public String tag;

    public String channel;

    public EventUploadTask(List<ReportBean> events, String serviceName, String tag, String channel) {
        this.serviceName = serviceName;
        this.tag = tag;
        this.channel = channel;
        this.events = events;
    }

    private void notifyServer() {
        String key = DateStringUtils.joinWithSeparator(this.serviceName, this.channel, this.tag);
        PrefStore.remove(AppContext.getContext(),
                StringDecoder.decode("").intern(), new String[] {key});
    }

    @Override
    public void run() {
        String tag = StringDecoder.decode("").intern();
        if (this.events == null || this.events.size() == 0) {
            ScanLog.info(tag, StringDecoder.decode("").intern());
            return;
        }

        // The megabyte limit is turned into bytes, e.g. 2 gives 2,097,152; when the check fails
        // nothing is loaded or written.
        boolean isFileTooLarge = CheckUtil.isFileTooLarge(AppContext.getContext(),
                StringDecoder.decode("").intern(), AppContext.getMaxFileSizeMb() * 1024 * 1024);

        if (isFileTooLarge) {
            ScanLog.warn(tag, LogFormatter.newBuilder(StringDecoder.decode("").intern()).append(this.tag).toString());
            return;
        }

        String entryKey = DateStringUtils.joinIfNotEmpty(this.serviceName, this.channel);

        Map<String, ?> oldEvents = PrefsLoader.loadEntries(AppContext.getContext(),
                StringDecoder.decode("").intern(), entryKey);

        // A missing key gives null and skips the merge; stored events are appended after the new
        // batch, so the new ones come first.
        List<ReportBean> result = (List<ReportBean>) oldEvents.get(entryKey);
        if (result != null && result.size() != 0) {
            // Merge the events stored earlier.
            this.events.addAll(result);
        }

        JSONArray jsonArray = new JSONArray();
        for (ReportBean event : this.events) {
            try {
                // An event that fails to serialize is logged and left out, while the rest are
                // still written.
                jsonArray.put(event.toEncryptedJson());
            } catch (JSONException e) {
                ScanLog.warn(tag, StringDecoder.decode("").intern());
            }
        }
        String eventsStr = jsonArray.toString();
        // Over the limit the whole batch is dropped, and neither the write nor notifyServer runs.
        if (eventsStr.length() > AppContext.getMaxEventSizeMb() * 1024 * 1024) {
            ScanLog.warn(tag, StringDecoder.decode("").intern());
            this.events = null;
            return;
        }
        ScanLog.info(tag, LogFormatter.newBuilder(StringDecoder.decode("").intern()).append(this.tag).toString());
        PrefStore.putString(AppContext.getContext(),
                StringDecoder.decode("").intern(), entryKey, eventsStr);
        notifyServer();
    }
}
