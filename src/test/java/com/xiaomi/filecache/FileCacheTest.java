/*
 * Exercises the stats file caches under Robolectric: FileMessageCache buffers events by type and
 * sweeps cache files, and CounterCache sums counters by key and uploads counter files. Other tests
 * cover the counter key builder and event JSON. Map tests hand a cache a map they own through a
 * setter and then inspect that map directly. File tests create files in the app's external files
 * directory and check that processing removed them.
 */
package com.xiaomi.filecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.xiaomi.stats.model.StatsBase;
import com.xiaomi.stats.model.StatsCounter;
import com.xiaomi.stats.model.StatsEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class FileCacheTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Fills every field that buildKey uses. Only duration and timestamp vary between calls.
     */
    private static StatsCounter counter(String appId, long duration, long timestamp) {
        StatsCounter counter = new StatsCounter();
        counter.eventType = 2000;
        counter.appId = appId;
        counter.statCode = 7;
        counter.osVersion = 35;
        counter.duration = duration;
        counter.timestamp = timestamp;
        return counter;
    }

    @Test
    public void oversizedCacheFileIsUploadedAsOneEventAndDeleted() throws Exception {
        File big = new File(context.getExternalFilesDir(""), "1000big");
        try (RandomAccessFile raf = new RandomAccessFile(big, "rw")) {
            // The file is 5 × 1024 × 1024 + 1 = 5,242,881 bytes, one byte over 5 MiB. It must be
            // logged under "Stats" as an upload naming the file, then deleted.
            raf.setLength(5 * 1024 * 1024 + 1);
        }
        new FileMessageCache(context).processCacheFiles();
        assertFalse(big.exists());
        assertTrue(ShadowLog.getLogsForTag("Stats").stream()
                .anyMatch(log -> log.msg.startsWith("upload ") && log.msg.contains("1000big")));
    }

    @Test
    public void eventsAreBufferedByTypeUntilFlushed() {
        FileMessageCache cache = new FileMessageCache(context);
        HashMap<String, java.util.ArrayList<StatsBase>> pending = new HashMap<>();
        cache.setPendingMessages(pending);
        StatsEvent event = new StatsEvent();
        event.eventType = 1000;
        cache.addMessage(event);
        cache.addMessage(event);
        cache.addMessage(counter("app", 1, 1));
        // The counter is not buffered here. Only the two events of type 1000 are, both kept under
        // key "1000" although they are the same object.
        assertEquals(2, pending.get("1000").size());
        assertEquals(1, pending.size());
        cache.flushPendingMessages();
        assertTrue(pending.isEmpty());
    }

    @Test
    public void countersOfOneKeyAddUpAndPersistingEmptiesThem() {
        CounterCache cache = new CounterCache(context);
        HashMap<String, HashMap<String, StatsBase>> counters = new HashMap<>();
        cache.setCounters(counters);
        cache.addCounter(counter("app", 2, 10));
        cache.addCounter(counter("app", 3, 20));
        cache.addCounter(counter("other", 5, 1));
        // Counters are grouped by type plus app ("2000app") and then by buildKey. Two adds with
        // one key sum to duration 2 + 3 = 5 and timestamp 10 + 20 = 30, while "other" opens a
        // second group.
        StatsCounter summed = (StatsCounter) counters.get("2000app").get(CounterFileUtils.buildKey(counter("app", 0, 0)));
        assertEquals(5, summed.duration);
        assertEquals(30, summed.timestamp);
        assertEquals(2, counters.size());
        cache.persistCounters();
        assertTrue(counters.isEmpty());
    }

    @Test
    public void uploadingCounterFilesDeletesThem() throws Exception {
        // An empty file in the external files directory that uploadPendingFiles must remove.
        File file = new File(context.getExternalFilesDir(""), "2000app0");
        assertTrue(file.createNewFile());
        new CounterCache(context).uploadPendingFiles();
        assertFalse(file.exists());
    }

    @Test
    public void counterKeyJoinsTypeAppStatCodeAndOsVersion() {
        // The key joins 2000, "app", 7 and 35 with no separator, giving "2000app735".
        assertEquals("2000app735", CounterFileUtils.buildKey(counter("app", 1, 1)));
        // A missing file yields an empty result rather than an exception.
        assertTrue(CounterFileUtils.readCounterFile(new File(context.getFilesDir(), "none").getPath()).isEmpty());
    }

    @Test
    public void eventJsonKeepsItsContent() {
        StatsEvent event = new StatsEvent();
        event.content = "hello";
        assertEquals("{\"\":\"hello\"}", event.toJsonString());
        event.content = null;
        // The JSON puts the content under the key, and a null content is written as an empty
        // string.
        assertEquals("{\"\":\"\"}", event.toJsonString());
    }
}
