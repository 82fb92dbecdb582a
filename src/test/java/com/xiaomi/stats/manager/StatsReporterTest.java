/*
 * Drives StatsReporter end to end against StatsManager and JobScheduler under Robolectric. Before
 * each test, setUp clears the static instance field of both singletons by reflection so no state
 * carries over between tests. init builds a config with events and counters both on or both off
 * and passes it, with new caches, to StatsReporter.init. Report work runs on manager.executor, so
 * tests call drain before checking counts. The tests pin the flush thresholds, the periodic jobs
 * that init registers, and the defaults of a config and a new event.
 */
package com.xiaomi.stats.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import com.xiaomi.filecache.CounterCache;
import com.xiaomi.filecache.FileMessageCache;
import com.xiaomi.push.PeriodicEventUploadJob;
import com.xiaomi.push.PeriodicCounterUploadJob;
import com.xiaomi.push.JobScheduler;
import com.xiaomi.stats.model.StatsConfig;
import com.xiaomi.stats.model.StatsCounter;
import com.xiaomi.stats.model.StatsEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class StatsReporterTest {
    private Context context;
    private StatsManager manager;

    @Before
    public void setUp() throws Exception {
        ShadowLog.stream = System.out;
        // Both classes must declare a static field named "instance". Setting it to null makes the
        // next getInstance build a new object.
        for (Class<?> type : new Class<?>[]{StatsManager.class, JobScheduler.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        context = RuntimeEnvironment.getApplication();
        manager = StatsManager.getInstance(context);
    }

    private void init(boolean enabled) {
        // The master switch is always on. Only the event and counter switches follow the argument.
        StatsConfig config = new StatsConfig.Builder().setEnabled(true).setEventEnabled(enabled)
                .setCounterEnabled(enabled).build(context);
        StatsReporter.init(context, config, new FileMessageCache(context), new CounterCache(context));
    }

    private void drain() throws Exception {
        // Submits a no-op task and waits for it, as a barrier behind the report work already
        // queued on the same executor.
        manager.executor.submit(() -> { }).get();
    }

    private static StatsCounter counter(long duration) {
        StatsCounter counter = new StatsCounter();
        counter.eventType = 2000;
        counter.appId = "app";
        counter.statCode = 7;
        counter.duration = duration;
        counter.timestamp = 1;
        return counter;
    }

    // The README's example: init, then report an event and a counter.
    @Test
    public void initThenReportRecordsEventsAndCountersAndSchedulesUploads() throws Exception {
        init(true);
        StatsReporter.reportEvent(context, manager.createEvent("opened"));
        StatsReporter.reportCounter(context, counter(3));
        drain();
        assertEquals(1, manager.countEvents());
        // countCounters gives the summed duration, so one counter of duration 3 counts as 3.
        assertEquals(3, manager.countCounters());
        // init registered both periodic upload jobs, so registering them again is refused
        assertFalse(JobScheduler.getInstance(context).schedulePeriodic(new PeriodicEventUploadJob(context), 1800, 0));
        assertFalse(JobScheduler.getInstance(context).schedulePeriodic(new PeriodicCounterUploadJob(context), 1800, 0));
    }

    @Test
    public void disabledReportsRecordAndScheduleNothing() throws Exception {
        init(false);
        StatsReporter.reportEvent(context, manager.createEvent("opened"));
        StatsReporter.reportCounter(context, counter(3));
        drain();
        assertEquals(0, manager.countEvents());
        assertEquals(0, manager.countCounters());
        // With reporting off, init registered no event upload job, so scheduling one here
        // succeeds.
        assertTrue(JobScheduler.getInstance(context).schedulePeriodic(new PeriodicEventUploadJob(context), 1800, 0));
    }

    @Test
    public void tenPendingEventsAreFlushed() throws Exception {
        init(true);
        // Nine events stay pending. The tenth event triggers a flush that empties the buffer.
        for (int i = 0; i < 9; i++) {
            StatsReporter.reportEvent(context, manager.createEvent("e" + i));
        }
        drain();
        assertEquals(9, manager.countEvents());
        StatsReporter.reportEvent(context, manager.createEvent("e9"));
        drain();
        assertEquals(0, manager.countEvents());
    }

    @Test
    public void countersOfOneKeyAddUpAndAreFlushedAtTen() throws Exception {
        init(true);
        // Two reports with one key sum to 4 + 4 = 8, still pending. Adding 3 brings the sum to 11,
        // past ten, and it is flushed.
        StatsReporter.reportCounter(context, counter(4));
        StatsReporter.reportCounter(context, counter(4));
        drain();
        assertEquals(8, manager.countCounters());
        StatsReporter.reportCounter(context, counter(3));
        drain();
        assertEquals(0, manager.countCounters());
    }

    @Test
    public void uploadTaskFlushesOnlyWhenSomethingIsPending() throws Exception {
        init(true);
        // Running the task with nothing pending must leave the later event untouched. A second
        // run, with one event pending, flushes it.
        new EventUploadTask(manager).run();
        drain();
        StatsReporter.reportEvent(context, manager.createEvent("opened"));
        drain();
        assertEquals(1, manager.countEvents());
        new EventUploadTask(manager).run();
        drain();
        assertEquals(0, manager.countEvents());
    }

    @Test
    public void defaultConfigAndNewEvent() {
        // Without init the manager holds defaults: reporting on, events and counters off, a size
        // limit of 1048576 bytes (1 MiB) and an interval of 86400 seconds (one day).
        StatsConfig config = manager.getConfig();
        assertTrue(config.enabled);
        assertFalse(config.eventEnabled);
        assertFalse(config.counterEnabled);
        assertEquals(1048576L, config.sizeLimit);
        assertEquals(86400L, config.eventIntervalSec);
        StatsEvent event = manager.createEvent("hello");
        assertEquals(5001, event.code);
        assertEquals(1000, event.eventType);
        assertEquals(1001, event.statCode);
        // A new event gets a six-character key, its name as content and the app's package name as
        // message.
        assertEquals(6, event.key.length());
        assertEquals("hello", event.content);
        assertEquals(context.getPackageName(), event.message);
    }
}
