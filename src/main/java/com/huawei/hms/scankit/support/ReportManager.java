/*
 * Collects timing and success statistics for scan events and hands them to EventReporter through
 * one shared instance. buildReport gathers device and app parameters and stamps a start time only
 * when reporting is on and the GRS lookup succeeds. report adds each finished event to per-event
 * counters in eventDataMap. At most about once per second per event key, it fills common device
 * fields, appends the aggregates and records the result. startTimer opens a session and a periodic
 * flush timer per event name, and stopTimer ends the session, resets throttling and flushes. A
 * true result from enableFunc means reporting is off.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.SystemPropUtils;
import com.huawei.hms.framework.network.grs.GrsApi;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.UUID;

public class ReportManager {

    /**
     * Time of the last sent report per event key. It is static, so it is shared across instances,
     * and stopTimer clears it wholesale.
     */
    public static volatile Map<String, Long> intervalCounter = new HashMap<String, Long>();

    /**
     * While true, the next report is sent without waiting for the one-second interval. report
     * clears it after sending and stopTimer sets it again.
     */
    public volatile boolean isInitialState = true;

    /**
     * Set after the first GRS lookup attempt, whatever its result, so checkGrs does not repeat the
     * lookup.
     */
    public volatile boolean isInitGrs = false;

    /**
     * One periodic flush timer per event name, created by startTimer and cancelled by stopTimer.
     */
    public static Map<String, Timer> secondsTime = new HashMap<String, Timer>();

    public static volatile ReportManager instance = new ReportManager();

    public ReportParams params;

    public GrsBaseInfo grsInfo;

    public String sessionId =  null;

    public Context context;

    /**
     * Per event key, running totals stored under the decoded count, fail and time keys. An entry
     * is dropped when it is sent or when startTimer runs for that key.
     */
    public Map<String, Map<String, Long>> eventDataMap = new HashMap<String, Map<String, Long>>();

    public static ReportManager getInstance() {
        return instance;
    }

    /**
     * Must run before fillReportCommonData and checkGrs, which read params. If reporting is off or
     * GRS fails, the returned data has no start time and report ignores it.
     */
    public ReportData buildReport(Context context, Bundle bundle) {
        this.context = context.getApplicationContext();
        params = DeviceInfo.collectParams(context, bundle);
        ReportData reportData = new ReportData();
        if (!enableFunc() && checkGrs(context)) {
            reportData.setStartTime(String.valueOf(System.currentTimeMillis()));
        }
        return reportData;
    }

    public final void recordTimeAndStatus(ReportData reportData) {
        String eventName = reportData.getEventKey();
        Map<String, Long> currentEventMap = eventDataMap.get(eventName);
        String timeKey = StringDecoder._se_v1("").intern();
        String countKey = StringDecoder._se_v1("").intern();
        // The first use of an event key creates its entry with count and time at zero. The fail
        // counter is added only when a failure occurs, hence the null checks below.
        if (currentEventMap == null) {
            currentEventMap = new HashMap<String, Long>();
            currentEventMap.put(countKey, 0L);
            currentEventMap.put(timeKey, 0L);
            eventDataMap.put(eventName, currentEventMap);
        }
        Long eventCount = currentEventMap.get(countKey);
        if ( eventCount == null) {
            eventCount = 0L;
        }
        currentEventMap.put(countKey, eventCount + 1);
        String failKey = StringDecoder._se_v1("").intern();
        Long failCount = currentEventMap.get(failKey);
        if ( failCount == null) {
            failCount = 0L;
        }
        if (!reportData.isSuccess()) {
            currentEventMap.put(failKey, failCount + 1);
        }
        Long currentTime = System.currentTimeMillis();
        // Elapsed time is added to the running total; for example, start 1000, now 1250 and a
        // prior total of 300 give 550. This throws on a null or non-numeric start time, which
        // report screens out first.
        Long totalTimeOrEvenCost = currentTime - Long.parseLong(reportData.getStartTime());
        Long totalTimeOrEven = currentEventMap.get(timeKey);
        if (totalTimeOrEven == null) {
            totalTimeOrEven = 0L;
        }
        currentEventMap.put(timeKey, totalTimeOrEven + totalTimeOrEvenCost);
        eventDataMap.put(eventName, currentEventMap);
    }

    /**
     * Requires buildReport to have set params and context. The session id may still be null if
     * startTimer has not run, and the user id is always blank.
     */
    public final void fillReportCommonData(ReportData reportData, long eventInterval) {

        // 设置事件持续时间
        reportData.setDuration(String.valueOf(eventInterval));

        reportData.setPackageName(params.packageName);


        // 设置版本名称从参数中获取
        reportData.setVersionName(params.versionName);

        // 设置渠道从参数中获取
        reportData.setChannel(params.channel);
        // 设置SDK版本从参数中获取
        reportData.setSdkVersion(params.sdkVersion);


        // 使用DeviceInfo获取设备型号
        reportData.setDeviceModel(DeviceInfo.getDeviceModel(context));

        // 使用DeviceInfo获取操作系统版本
        reportData.setOsVersion(DeviceInfo.getOsVersion());

        // 使用DeviceInfo获取ROM版本
        reportData.setRomVersion(DeviceInfo.getRomVersion());

        // 使用DeviceInfo获取制造商信息
        reportData.setManufacturer(DeviceInfo.getManufacturer());

        // 使用DeviceInfo获取语言信息
        reportData.setLanguage(DeviceInfo.getLanguage());



        // 使用DeviceInfo获取网络信息
        reportData.setNetworkType(DeviceInfo.getNetworkType());

        // 设置国家代码从参数中获取
        reportData.setCountryCode(params.countryCode);


        reportData.setUserId("");

        reportData.setSessionId(sessionId);

        reportData.setAppVersion(DeviceInfo.getAppVersion(context));

    }

    /**
     * The session id is created once and kept until stopTimer. A timer is created only if none
     * exists for the name; it runs EventFlushTask at once and then every 5000 ms.
     */
    public void startTimer(String eventName) {
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString();
        }
        Timer timer = secondsTime.get(eventName);
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new EventFlushTask(), 0L, 5000L);
            secondsTime.put(eventName, timer);
            String timerString = StringDecoder._se_v1("").intern() + timer
                    + StringDecoder._se_v1("").intern() + eventName;
            LogUtil.logInfo(StringDecoder._se_v1("").intern(), timerString);
        }
        // Clears any counters for this name so its statistics restart with the new timing period.
        if (eventDataMap.containsKey(eventName)) {
            eventDataMap.remove(eventName);
        }

    }

    public final void addTimeAndSum(String eventName, LinkedHashMap<String, String> desc) {

        Map<String, Long> currentEventMap = eventDataMap.get(eventName);
        // Adds nothing when the event has no counters. Average time uses integer division: a total
        // of 550 over 2 events gives 275, and zero events give 0.
        if (currentEventMap != null) {
            String countKey = StringDecoder._se_v1("").intern();
            Long eventCount = currentEventMap.get(countKey);
            if (eventCount == null) {
                eventCount = 0L;
            }
            desc.put(countKey, String.valueOf(eventCount));
            String failKey = StringDecoder._se_v1("").intern();
            Long failCount = currentEventMap.get(failKey);
            if (failCount == null) {
                failCount = 0L;
            }
            desc.put(failKey, String.valueOf(failCount));
            String timeKey = StringDecoder._se_v1("").intern();
            Long wholeTime = currentEventMap.get(timeKey);
            if (wholeTime == null) {
                wholeTime = 0L;
            }
            long avgTime = eventCount == 0 ? 0 : wholeTime / eventCount;
            desc.put(StringDecoder._se_v1("").intern(), String.valueOf(avgTime));
            String currentTim = String.valueOf(System.currentTimeMillis());
            desc.put(StringDecoder._se_v1("").intern(), currentTim);
            // Successes are the count minus failures; for example, 5 events with 1 failure give 4.
            long successCount = eventCount - failCount;
            String successDesc = String.format(StringDecoder._se_v1("").intern(), String.valueOf(successCount));
            desc.put(StringDecoder._se_v1("").intern(), successDesc);
        }
    }

    /**
     * Returns true when reporting should be skipped. The system property replaces the default
     * value unless it equals either of two decoded values. A match with the decoded value below
     * enables reporting outright; otherwise params.enabled decides, and with no params reporting
     * is off.
     */
    public final boolean enableFunc() {
        String methodName = StringDecoder._se_v1("").intern();
        String propertyName = StringDecoder._se_v1("").intern();
        String className = StringDecoder._se_v1("").intern();
        String propertyValue = StringDecoder._se_v1("").intern();
        String property = SystemPropUtils.getProperty(methodName, propertyName, className, propertyValue);
        if (!(StringDecoder._se_v1("").intern()).equalsIgnoreCase(property) && !(StringDecoder._se_v1("").intern()).equalsIgnoreCase(property)) {
            propertyValue = property;
        }
        String productFlag = StringDecoder._se_v1("").intern() + propertyValue;
        String TAG = StringDecoder._se_v1("").intern();
        LogUtil.logError(TAG, productFlag);
        if ((StringDecoder._se_v1("").intern()).equalsIgnoreCase(propertyValue)) {
            return false;
        }
        if (params != null) {
            String statusNow = LogFormatter.format(StringDecoder._se_v1("").intern())
                    .append(params.enabled)
                    .toString();
            LogUtil.logError(TAG, statusNow);
            return !params.enabled;
        }
        LogUtil.logError(TAG, StringDecoder._se_v1("").intern());
        return true;
    }

    /**
     * Returns true at once when reporting is off or a lookup was already attempted, so only the
     * first call with reporting on does GRS work. params must already be set for that call.
     */
    public final boolean checkGrs(Context context) {
        if (enableFunc() || isInitGrs) {
            return true;
        }
        String TAG = StringDecoder._se_v1("").intern();
        String grsTag = StringDecoder._se_v1("").intern();
        LogUtil.logError(TAG, grsTag);
        if (grsInfo == null) {
            grsInfo = new GrsBaseInfo();
            String countryCode = params.countryCode;
            String countGrs = StringDecoder._se_v1("").intern() + countryCode;
            LogUtil.logInfo(TAG, countGrs);
            // The country code is upper-cased with Locale.ENGLISH and applied only if it is
            // non-empty and not equal to a decoded value. GrsBaseInfo is built once and reused.
            if (countryCode != null && !countryCode.isEmpty() && !(StringDecoder._se_v1("").intern()).equals((countryCode))) {
                grsInfo.setSerCountry(countryCode.toUpperCase(Locale.ENGLISH));
            }
        }
        GrsApi.grsSdkInit(context, grsInfo);
        String grsName = StringDecoder._se_v1("").intern();
        String servicePname = GrsApi.synGetGrsUrl(grsName, StringDecoder._se_v1("").intern());
        String grsUrl = StringDecoder._se_v1("").intern() + servicePname + StringDecoder._se_v1("").intern() + grsName;
        LogUtil.logError(TAG, grsUrl);
        // Marked before the result is known, so a failed lookup is not retried and later calls
        // return true.
        isInitGrs = true;
        if (servicePname == null || servicePname.isEmpty()) {
            String grsUrlNow = LogFormatter.format(StringDecoder._se_v1("").intern())
                    .append(grsInfo.getSerCountry())
                    .toString();
            LogUtil.logError(TAG, grsUrlNow);
            return false;
        }
        List<String> servicePnames = new ArrayList<>();
        servicePnames.add(servicePname);
        // The resolved service name is passed to EventReporter, and its reportStart result becomes
        // the return value.
        return EventReporter.instance.reportStart(context, servicePnames);
    }

    /**
     * Any Exception is caught and logged, so a failed report never reaches the caller.
     */
    public void report(ReportData reportData) {
        String TAG = StringDecoder._se_v1("").intern();
        String TAGDE = StringDecoder._se_v1("").intern();
        try {
            if (enableFunc()) {
                return;
            }
            if (reportData.getStartTime()==null) {
                return;
            }
            String baseCode = reportData.getEventKey();
            // Statistics are recorded for every event with a start time, even those whose send is
            // throttled below.
            recordTimeAndStatus(reportData);
            Long currentTime = System.currentTimeMillis();
            if (intervalCounter == null) {
                return;
            }
            if (intervalCounter.get(baseCode) == null) {
                intervalCounter.put(baseCode, 0L);
            }
            // Throttle example: if the last send for a key was at 10,000 ms, a report at 10,800 is
            // only counted, while one at 11,001 is sent. The first report after startup or
            // stopTimer always goes out.
            if (!(isInitialState || currentTime - intervalCounter.get(baseCode) > 1000L)) {
                return;
            }
            Long currentTimeTake = currentTime - Long.parseLong(reportData.getStartTime());
            fillReportCommonData(reportData, currentTimeTake);
            LinkedHashMap<String, String> desc = DeviceInfo.toMap(reportData);
            addTimeAndSum(baseCode, desc);
            // The same map is recorded twice, once with type 1 and once with type 0.
            EventReporter.instance.recordEvent(1, TAG, desc);
            EventReporter.instance.recordEvent(0, TAG, desc);
            isInitialState = false;
            LogUtil.logError(TAGDE, desc.toString());
            intervalCounter.put(baseCode, currentTime);
            // Removing the counters after a send makes the next send cover only the events since
            // this one.
            if (eventDataMap.containsKey(baseCode)) {
                eventDataMap.remove(baseCode);
            }
        } catch (Exception e) {
            Log.e(TAGDE, StringDecoder._se_v1("").intern());
        }

    }

    /**
     * Session and throttle state reset even when no timer exists for the name. intervalCounter is
     * cleared for all keys, not just this one.
     */
    public void stopTimer(String eventName) {

        if (sessionId != null) {
            sessionId = null;
        }
        isInitialState = true;
        intervalCounter.clear();

        Timer timer = secondsTime.get(eventName);
        if (timer != null) {
            // Pending events are flushed only while reporting is on, before the timer is
            // cancelled.
            if (!enableFunc()) {
                EventReporter.instance.flush();
            }
            String mLogTimerString = StringDecoder._se_v1("").intern() + timer + StringDecoder._se_v1("").intern() + eventName;
            LogUtil.logInfo(StringDecoder._se_v1("").intern(), mLogTimerString);
            timer.cancel();
            secondsTime.remove(eventName);
        }
    }


    /**
     * Returns false unless the first service resolved for the decoded action belongs to a system
     * app and params is set. In that case it returns enableFunc's result.
     */
    public boolean isSystemServiceAvailable(Context mContext) {

        String liveTag = StringDecoder._se_v1("").intern();
        Intent newIntent = new Intent(liveTag);
        List<ResolveInfo> srvs = mContext.getPackageManager().queryIntentServices(
                newIntent, PackageManager.GET_META_DATA);
        Pair<String, ResolveInfo> srv = null;
        // Only the first resolved service is considered; the loop breaks after one.
        if (srvs.size() != 0) {
            for (ResolveInfo resolveInfo : srvs) {
                String pkgName = resolveInfo.serviceInfo.applicationInfo.packageName;
                srv = new Pair<String, ResolveInfo>(pkgName, resolveInfo);
                break;
            }
        }
        boolean isSystemApp = false;
        String TAG = StringDecoder._se_v1("").intern();
        if(srv != null){
            String pkgName = srv.first;
            try {
                PackageInfo sysInfo = mContext.getPackageManager().getPackageInfo(pkgName,0);
                isSystemApp = (sysInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            } catch (Exception e) {
                isSystemApp = false;
                String warmString = StringDecoder._se_v1("").intern() + e;
                LogUtil.logWarn(TAG, warmString);
            }
        }
        if (!isSystemApp || params == null){
            return false;
        } else {
            String tab = StringDecoder._se_v1("").intern();
            String isEnable = LogFormatter.format(tab).append(params.enabled).toString();
            LogUtil.logError(TAG, isEnable);
            return enableFunc();
        }
    }
}
