/*
 * Wraps the analytics and logging helpers behind a shared static instance. reportStart checks its
 * arguments and builds analytics options, recordEvent logs an event and passes it to LogFacade,
 * and flush asks LogFacade to reset.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import java.util.LinkedHashMap;
import java.util.List;

public class EventReporter {
    public static volatile EventReporter instance = new EventReporter();

    public void flush() {
        LogFacade.reset();
    }

    public boolean reportStart(Context context, List<String> strings) {
        String tag = StringDecoder._se_v1("").intern();
        // An empty list is refused too, because the first element is read below; nothing is
        // configured and false is returned.
        if (context == null || strings == null || strings.isEmpty()) {
            LogUtil.e(tag, StringDecoder._se_v1("").intern());
            return false;
        }

        LogConfig.setLevel(3);

        // Only the first list entry is used, as the collect URL for both slot 1 and slot 0; later
        // entries are ignored. These options switch analytics and its logging off.
        new AnalyticsOptions(context)
                .setEnabled(false)
                .setLogEnabled(false)
                .setCollectUrl(
                        1,
                        strings.get(0))
                .setCollectUrl(
                        0,
                        strings.get(0))
                .create();

        LogUtil.i(tag, StringDecoder._se_v1("").intern());
        return true;
    }

    public void recordEvent(int event, String s, LinkedHashMap<String, String> map) {
        // The map goes in through its toString, so entries appear in the insertion order
        // LinkedHashMap keeps.
        StringBuilder paramBuilder = new StringBuilder().append(StringDecoder._se_v1("").intern()).append(event)
                .append(StringDecoder._se_v1("").intern()).append(map);

        LogUtil.i(StringDecoder._se_v1("").intern(), paramBuilder.toString());
        // Logging comes first, so the line is written even if LogFacade.log throws.
        LogFacade.log(event, s, map);
    }
}
