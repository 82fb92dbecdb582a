/*
 * Collects statistic events and counters in in-memory maps shared with the file-cache callbacks,
 * and decides when to flush them or schedule upload jobs. Records arrive through recordEvent and
 * recordCounter, which store them through the callbacks. At a threshold of ten they flush at once;
 * below it they schedule a delayed EventUploadTask or CounterUploadTask that re-checks the maps.
 * Both record methods do nothing while their callback is null. The scheduleEventUpload and
 * scheduleCounterUpload methods set up periodic upload jobs, driven by the lazily built
 * StatsConfig.
 */
package com.xiaomi.stats.manager;

import android.content.Context;

import apkmanager.stringen.v1.H5f363417;

import com.xiaomi.push.RecordCodec;
import com.xiaomi.push.PeriodicEventUploadJob;
import com.xiaomi.push.PeriodicCounterUploadJob;
import com.xiaomi.push.aq;
import com.xiaomi.push.UploadTimePrefs;
import com.xiaomi.push.DeviceFacts;
import com.xiaomi.push.JobScheduler;
import com.xiaomi.filecache.CounterCallback;
import com.xiaomi.filecache.EventCallback;
import com.xiaomi.stats.model.StatsBase;
import com.xiaomi.stats.model.StatsConfig;
import com.xiaomi.stats.model.StatsCounter;
import com.xiaomi.stats.model.StatsEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StatsManager {
    /**
     * Volatile so the double-checked lock in getInstance does not publish a partly built instance
     * to other threads.
     */
    private static volatile StatsManager instance;
    /**
     * Delay handed to JobScheduler for the follow-up upload check: 30 on user builds, 10
     * otherwise.
     */
    static final int uploadCheckDelaySec = DeviceFacts.isUserBuild() ? 30 : 10;
    public StatsConfig config;
    public Context context;
    public String deviceTag;
    /**
     * One worker thread, so report and flush runnables queued here run one at a time in submission
     * order.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    public CounterCallback counterCallback;
    public EventCallback eventCallback;
    /**
     * Handed to the counter callback in StatsReporter.init; countCounters walks it as group key to
     * inner key to record.
     */
    HashMap<String, HashMap<String, StatsBase>> counterRecords = new HashMap<>();
    /**
     * Handed to the event callback in StatsReporter.init; countEvents sums the sizes of its lists.
     */
    HashMap<String, ArrayList<StatsBase>> eventRecords = new HashMap<>();

    private StatsManager(Context context) {
        this.context = context;
    }

    /**
     * Only the first caller's context is kept; later calls return the same instance whatever
     * context they pass.
     */
    public static StatsManager getInstance(Context context) {
        if (instance == null) {
            synchronized (StatsManager.class) {
                if (instance == null) {
                    instance = new StatsManager(context);
                }
            }
        }
        return instance;
    }

    // Stores the event; flushes once ten are pending, else schedules an upload check.
    static void recordEvent(StatsManager manager, StatsEvent event) {
        EventCallback callback = manager.eventCallback;
        if (callback != null) {
            callback.addMessage(event);
            // Counts across all lists in eventRecords; at 10 or more the flush happens now and a
            // scheduled job is cancelled by id, so no delayed check is queued.
            if (manager.countEvents() >= 10) {
                manager.flushEvents();
                JobScheduler.getInstance(manager.context).cancel(H5f363417._se_v1("").intern());
                return;
            }
            // Below the threshold, a delayed EventUploadTask re-checks the count and flushes
            // whatever is still pending.
            manager.scheduleTask(new EventUploadTask(manager), uploadCheckDelaySec);
        }
    }

    // Stores the counter; flushes once the summed total reaches ten, else schedules an upload check.
    static void recordCounter(StatsManager manager, StatsCounter counter) {
        CounterCallback callback = manager.counterCallback;
        if (callback != null) {
            callback.addCounter(counter);
            // The threshold compares summed duration values, not the number of records, so a
            // single counter with duration 12 flushes at once.
            if (manager.countCounters() >= 10) {
                manager.flushCounters();
                JobScheduler.getInstance(manager.context).cancel(H5f363417._se_v1("").intern());
                return;
            }
            manager.scheduleTask(new CounterUploadTask(manager), uploadCheckDelaySec);
        }
    }

    final void scheduleTask(JobScheduler.Job task, int delay) {
        JobScheduler.getInstance(this.context).schedule(task, delay);
    }

    /**
     * Any exception, including the NullPointerException from a null callback, is caught and
     * logged, so a failed flush does not propagate to the executor thread.
     */
    final void flushEvents() {
        try {
            this.eventCallback.flushPendingMessages();
        } catch (Exception ex) {
            com.xiaomi.channel.commonutils.logger.b.d(new StringBuilder(H5f363417._se_v1("").intern()).append(ex.getMessage()).toString());
        }
    }

    final void flushCounters() {
        try {
            this.counterCallback.persistCounters();
        } catch (Exception ex) {
            com.xiaomi.channel.commonutils.logger.b.d(new StringBuilder(H5f363417._se_v1("").intern()).append(ex.getMessage()).toString());
        }
    }

    /**
     * Returns 0 when the map is null or empty; null lists count as zero.
     */
    final int countEvents() {
        int count = 0;
        if (this.eventRecords != null) {
            for (String key : this.eventRecords.keySet()) {
                ArrayList<StatsBase> record = this.eventRecords.get(key);
                count += record != null ? record.size() : 0;
            }
        }
        return count;
    }

    /**
     * Adds up the duration field of every StatsCounter in the nested maps and skips other
     * StatsBase types. For example, durations 4 and 7 in different groups give 11. Each step adds
     * in long before casting back to int.
     */
    final int countCounters() {
        int total = 0;
        if (this.counterRecords != null) {
            for (String key : this.counterRecords.keySet()) {
                HashMap<String, StatsBase> map = this.counterRecords.get(key);
                if (map != null) {
                    for (String innerKey : map.keySet()) {
                        StatsBase record = map.get(innerKey);
                        if (record instanceof StatsCounter) {
                            total = (int) ((long) total + ((StatsCounter) record).duration);
                        }
                    }
                }
            }
        }
        return total;
    }

    /**
     * Synchronized lazy default used when init supplied no config: events and counters disabled, a
     * 1048576 size limit and 86400-second intervals. With this default, report calls do nothing
     * until a config enables them.
     */
    public final synchronized StatsConfig getConfig() {
        if (this.config == null) {
            Context context = this.context;
            StatsConfig.Builder builder = new StatsConfig.Builder().setEnabled(true);
            builder.appKey = aq.a(context);
            builder.sizeLimit = 1048576L;
            builder.setEventEnabled(false);
            builder.eventIntervalSec = 86400L;
            builder.setCounterEnabled(false);
            builder.counterIntervalSec = 86400L;
            this.config = builder.build(context);
        }
        return this.config;
    }

    /**
     * Builds a StatsEvent stamped with the current time, a key from RecordCodec.randomKey(6) and
     * the fixed codes 5001, 1000 and 1001. The package name goes in message and deviceTag in
     * channel.
     */
    public final StatsEvent createEvent(String content) {
        StatsEvent event = new StatsEvent();
        event.content = content;
        event.timestamp = System.currentTimeMillis();
        event.code = 5001;
        event.key = RecordCodec.randomKey(6);
        event.eventType = 1000;
        event.statCode = 1001;
        event.appId = H5f363417._se_v1("").intern();
        event.message = this.context.getPackageName();
        event.channel = this.deviceTag;
        return event;
    }

    /**
     * Returns early unless the current config enables events.
     */
    public final void scheduleEventUpload() {
        if (!getInstance(this.context).getConfig().eventEnabled) {
            return;
        }
        PeriodicEventUploadJob uploadTask = new PeriodicEventUploadJob(this.context);
        int interval = (int) getInstance(this.context).getConfig().eventIntervalSec;
        // Intervals are raised to at least 1800 seconds, so a configured 600 becomes 1800.
        if (interval < 1800) {
            interval = 1800;
        }

        long lastTime = UploadTimePrefs.of(this.context).readTime(H5f363417._se_v1("").intern(), H5f363417._se_v1("").intern());
        // Compares milliseconds. With the default 86400 seconds, an initial upload is queued with
        // delay 10 only if the stored last upload time is more than 86,400,000 ms ago.
        if (System.currentTimeMillis() - lastTime > interval * 1000) {
            JobScheduler.getInstance(this.context).schedule(new InitialEventUploadTask(this, uploadTask), 10);
        }

        // The class lock keeps callers from interleaving the schedule, cancel and retry steps.
        // When schedulePeriodic refuses, the job under that id is cancelled and the periodic job
        // is scheduled again.
        synchronized (StatsManager.class) {
            if (!JobScheduler.getInstance(this.context).schedulePeriodic(uploadTask, interval, 0)) {
                JobScheduler.getInstance(this.context).cancel(H5f363417._se_v1("").intern());
                JobScheduler.getInstance(this.context).schedulePeriodic(uploadTask, interval, 0);
            }
        }
    }

    /**
     * Same flow as scheduleEventUpload, applied to counters, with an initial delay of 15 instead
     * of 10.
     */
    public final void scheduleCounterUpload() {
        if (!getInstance(this.context).getConfig().counterEnabled) {
            return;
        }
        PeriodicCounterUploadJob uploadTask = new PeriodicCounterUploadJob(this.context);
        int interval = (int) getInstance(this.context).getConfig().counterIntervalSec;
        if (interval < 1800) {
            interval = 1800;
        }

        long lastTime = UploadTimePrefs.of(this.context).readTime(H5f363417._se_v1("").intern(), H5f363417._se_v1("").intern());
        if (System.currentTimeMillis() - lastTime > interval * 1000) {
            JobScheduler.getInstance(this.context).schedule(new InitialCounterUploadTask(this, uploadTask), 15);
        }

        synchronized (StatsManager.class) {
            if (!JobScheduler.getInstance(this.context).schedulePeriodic(uploadTask, interval, 0)) {
                JobScheduler.getInstance(this.context).cancel(H5f363417._se_v1("").intern());
                JobScheduler.getInstance(this.context).schedulePeriodic(uploadTask, interval, 0);
            }
        }
    }
}
