/*
 * Singleton that sets up and sends analytics events. init stores the context, records the app
 * version and, once the user is unlocked, compares it with the version kept in preferences. A
 * changed version leads to a report that carries the old one. onEvent, reportSlot, reportIfDue and
 * sendReport all end in a task handed to EventTaskRunner, so they return before anything is stored
 * or sent. reportSlot and sendReport read the context that init sets, so init must run first.
 */
package com.huawei.hms.scankit.p;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EventWriter {
    public Context context;
    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still share one
     * writer.
     */
    public static EventWriter a;
    public static Map<String, Long> valuesByKey = new HashMap<>();

    public static synchronized EventWriter getInstance() {
        if (a == null) {
            a = new EventWriter();
        }
        return a;
    }

    /**
     * Sets the current version in AnalyticsApp on every call. Preferences are only touched while
     * the user is unlocked, so a locked start leaves the comparison to a later init. The stored
     * version is replaced before it is compared, so the next call already sees the current one. An
     * empty stored value means a first run and only logs. A different value is reported with the
     * old version.
     */
    private void b(Context context) {
        String currentVer = VersionInfo.appVersion(context);
        AnalyticsApp.setCurrentVersion(currentVer);

        if (!UserUnlockState.INSTANCE.isUserUnlocked()) {
            AnalyticsLog.info(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            return;
        }
        String recordVer = PrefValues.getString(context, StringDecoder.decode("").intern(),
                StringDecoder.decode("").intern(), "");
        PrefValues.putString(context, StringDecoder.decode("").intern(),
                StringDecoder.decode("").intern(), currentVer);
        AnalyticsApp.setRecordedVersion(recordVer);

        if (TextUtils.isEmpty(recordVer)) {
            AnalyticsLog.info(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        } else {
            if (!recordVer.equals(currentVer)) {
                AnalyticsLog.info(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                getInstance().sendReport("", StringDecoder.decode("").intern(), recordVer);
            }
        }
    }

    /**
     * Stores the context before b runs, because b and later sends read it. It then sets the SDK
     * version in the registry config from VersionInfo.systemVersion.
     */
    public void init(Context context){
        this.context = context;
        b(context);
        AnalyticsRegistry.getInstance().getConfig().setSdkVersion(VersionInfo.systemVersion());
    }

    /**
     * Without a context it only logs a warning. Otherwise ReportStrings.a(int) turns the event
     * type into a name, and the report is sent with the current app version.
     */
    public void reportSlot(String reportKind, int eventType) {
        if (this.context == null) {
            AnalyticsLog.warn(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            return;
        }
        AnalyticsLog.info(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        sendReport(reportKind, ReportStrings.a(eventType), AnalyticsApp.getCurrentVersion());
    }

    public void onEvent(String reportKind, int eventType, String kind, JSONObject jsonObject) {
        long time = System.currentTimeMillis();
        // For type 2, ReportStrings.a(pattern, time) formats and reparses the time, so fields the
        // pattern omits are dropped. The result is 0 when the text does not parse back.
        if (2 == eventType) {
            time = ReportStrings.a(StringDecoder.decode("").intern(), time);
        }
        StoreEventTask event = new StoreEventTask(kind, jsonObject, reportKind,
                ReportStrings.a(eventType), time);
        EventTaskRunner.INSTANCE.execute(event);
    }

    /**
     * Reports the slot at most once every 30 seconds.
     */
    public void reportIfDue(String report, String name) {
        // When SlotSettings.o is false, nothing is sent and the log line names the report.
        if (!SlotSettings.o(report, name)) {
            AnalyticsLog.info(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + report);
            return;
        }
        long lastTime = SlotSettings.e(report, name);
        long curr = System.currentTimeMillis();
        // Example: a last time of 10000 and a current time of 45000 differ by 35000, which is over
        // 30000, so the send goes ahead. At a current time of 40000 the difference is exactly
        // 30000, which is not due.
        if (curr - lastTime > 30000L) {
            AnalyticsLog.debug(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            SlotSettings.a(report, name, curr);
            sendReport(report, name, AnalyticsApp.getCurrentVersion());
        } else {
            AnalyticsLog.warn(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        }
    }

    public void sendReport(String report, String name, String dataString) {
        // When SlotSettings.a(report, name) holds, the send only goes ahead on one network kind
        // named by NetworkType. Any other kind, including "" with no connection, is logged and
        // dropped.
        if (SlotSettings.a(report,name)){
            String curr = NetworkType.get(context);
            if (!StringDecoder.decode("").intern().equals(curr)){
                String message = StringDecoder.decode("").intern() + curr;
                AnalyticsLog.info(StringDecoder.decode("").intern(), message);
                return;
            }
        }
        SendReportTask event = new SendReportTask(report, name, dataString);
        EventTaskRunner.INSTANCE.execute(event);
    }
}
