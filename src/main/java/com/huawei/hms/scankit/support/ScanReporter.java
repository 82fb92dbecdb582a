package com.huawei.hms.scankit.support;

import android.content.Context;

import java.util.List;

/**
 * Sends the events stored for an instance's slot: they are read back, removed from storage and uploaded in
 * batches ({@link EventUploader}) on a background pool.
 */
public final class ScanReporter {
    /** The preferences file that {@link ReportEvent} stores events in; its name is a hidden string, so empty. */
    static final String EVENTS_FILE = "";
    private static final ScanReporter INSTANCE = new ScanReporter();

    private ScanReporter() {
    }

    public static ScanReporter getInstance() {
        return INSTANCE;
    }

    public void reportIfDue(final String instance, final String slot) {
        TaskExecutor.cachePool.execute(new ScanTask() {
            @Override
            public void run() {
                Context context = AppContext.getContext();
                String key = DateStringUtils.joinIfNotEmpty(instance, slot);
                @SuppressWarnings("unchecked")
                List<ReportBean> events = (List<ReportBean>) PrefsLoader.loadEntries(context, EVENTS_FILE, key).get(key);
                if (events == null || events.isEmpty()) {
                    return;
                }
                PrefStore.remove(context, EVENTS_FILE, key);
                String session = SessionManager.getInstance().getSession(instance, System.currentTimeMillis())
                        .getSessionId();
                new EventUploader(events, instance, slot, session).reportAll();
            }
        });
    }
}
