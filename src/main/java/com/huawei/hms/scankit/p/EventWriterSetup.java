package com.huawei.hms.scankit.p;

import android.content.Context;

/**
 * Readies the event writer of the analytics for an app (see {@link EventWriter#a(Context)}).
 */
final class EventWriterSetup {
    private static final EventWriterSetup INSTANCE = new EventWriterSetup();

    private EventWriterSetup() {
    }

    static EventWriterSetup a() {
        return INSTANCE;
    }

    void a(Context context) {
        EventWriter.a().a(context);
    }
}
