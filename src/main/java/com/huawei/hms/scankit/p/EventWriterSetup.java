package com.huawei.hms.scankit.p;

import android.content.Context;

/**
 * Readies the event writer of the analytics for an app (see {@link EventWriter#init(Context)}).
 */
final class EventWriterSetup {
    private static final EventWriterSetup INSTANCE = new EventWriterSetup();

    private EventWriterSetup() {
    }

    static EventWriterSetup getInstance() {
        return INSTANCE;
    }

    void init(Context context) {
        EventWriter.getInstance().init(context);
    }
}
