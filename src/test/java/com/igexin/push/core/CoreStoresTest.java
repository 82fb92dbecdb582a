/*
 * Tests SettingStore, RecordStore and ParamCache against a core rebuilt from a new database before
 * each test, with the resend queue emptied. The settings tests clear the PushConfig fields first,
 * so any ids found afterwards were made by the code under test. The last test swaps LogHelper's
 * static logger by reflection for one whose buffer limit is Integer.MAX_VALUE, so written lines
 * stay in memory to be searched. It restores the old logger and flags in finally.
 */
package com.igexin.push.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.igexin.base.api.Logger;
import com.igexin.base.cache.FileLogger;
import com.igexin.log.LogHelper;
import com.igexin.push.core.action4.PushMessage;
import com.igexin.push.core.storage.ParamCache;
import com.igexin.push.core.storage.RecordStore;
import com.igexin.push.core.storage.SettingStore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

// The stores: the settings' load and repair, the resend queue's limits per type, the parameter cache.
@RunWith(RobolectricTestRunner.class)
public class CoreStoresTest {
    @Before
    public void setUp() {
        PushCore.InstanceHolder.getInstance().databaseHelper = null;
        PushCore.InstanceHolder.getInstance().init(RuntimeEnvironment.getApplication());
        RecordStore.getInstance().items.clear();
    }

    @Test
    public void loadingTheSettingsMakesTheMissingInstanceAndDeviceIds() {
        PushConfig.sequenceId = 0L;
        PushConfig.token = null;
        PushConfig.instanceId = null;
        PushConfig.deviceId = null;
        PushConfig.rawDeviceId = null;
        // An in-memory database from a null path with none of the stores' rows. Loading must still
        // generate instanceId and deviceId, and the device id must stay under 64 characters.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        SettingStore.getInstance().loadFromDatabase(db);
        assertNotNull(PushConfig.instanceId);
        assertNotNull(PushConfig.deviceId);
        assertTrue(PushConfig.deviceId.length() < 64);
    }

    @Test
    public void aLongDeviceBaseIsCutTo62() {
        // A 70-character raw base yields a device id of exactly 62 characters, while a
        // 10-character base is kept whole at the start of the id.
        StringBuilder raw = new StringBuilder();
        for (int i = 0; i < 70; i++) {
            raw.append('a');
        }
        PushConfig.rawDeviceId = raw.toString();
        SettingStore.generateDeviceId();
        assertEquals(62, PushConfig.deviceId.length());
        PushConfig.rawDeviceId = "abcdefghij";
        SettingStore.generateDeviceId();
        assertTrue(PushConfig.deviceId.startsWith("abcdefghij"));
    }

    @Test
    public void theResendQueueKeepsItsLimitsPerType() {
        RecordStore store = RecordStore.getInstance();
        // Four type 5 records leave three, so type 5 is capped at three entries.
        for (long id = 1; id <= 4; id++) {
            store.addItem(new PushMessage(id, "{}", (byte) 5, 0L));
        }
        assertEquals(3, store.items.size());
        // Of two type 2 records only the later one, id 11, is kept, and remove with true takes it
        // out again.
        store.addItem(new PushMessage(10L, "{}", (byte) 2, 0L));
        store.addItem(new PushMessage(11L, "{}", (byte) 2, 0L));
        assertNull(store.findById(10L));
        assertNotNull(store.findById(11L));
        store.remove(11L, true);
        assertNull(store.findById(11L));
    }

    @Test
    public void theDatabaseOpensWithTheStoresTables() {
        SQLiteDatabase db = PushCore.InstanceHolder.getInstance().databaseHelper.getWritableDatabase();
        // the stores' table and column names are hidden strings, all "" here: the settings and the records make
        // one table of one column (and the stores' own SQL, which names them unquoted, fails on "")
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "sqlite_master", "type=? AND name=?", new String[]{"table", ""}));
    }

    @Test
    public void theParamCacheKeepsItsEntries() throws Exception {
        ParamCache cache = new ParamCache(RuntimeEnvironment.getApplication());
        assertFalse(cache.hasEntry("k1"));
        cache.putEntry("k1", new JSONObject().put("v", 1));
        assertTrue(cache.hasEntry("k1"));
    }

    /**
     * Looks up a declared field by name and makes it accessible, so private statics such as
     * LogHelper's logger can be read and replaced.
     */
    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Test
    public void aNewPairKeyIsKeptButNotWrittenToTheLog() throws Exception {
        // the SDK log gets a logger of this test's own for the call, and its own back after
        Field sdkLogger = field(LogHelper.class, "logger");
        Field initialized = field(LogHelper.class, "initialized");
        Object oldLogger = sdkLogger.get(null);
        Object wasInitialized = initialized.get(null);
        Logger logger = new Logger.Builder().setPath(RuntimeEnvironment.getApplication().getFilesDir() + "/log").build();
        FileLogger file = (FileLogger) field(Logger.class, "fileLogger").get(logger);
        // A buffer limit of Integer.MAX_VALUE keeps the written lines in the logger's buffer,
        // where the test reads them below.
        file.maxBufferSize = Integer.MAX_VALUE;
        sdkLogger.set(null, logger);
        initialized.set(null, true);
        // Debug logging on so setPairKey writes its lines. The check that the buffer is not empty
        // shows logging took place, which gives the key's absence from every line its meaning.
        LogHelper.debug = true;
        try {
            PushConfig.primaryPairKey = null;
            SettingStore.getInstance().setPairKey("pair-secret-7", true);
            assertEquals("pair-secret-7", PushConfig.primaryPairKey);
            List<?> lines = (List<?>) field(FileLogger.class, "buffer").get(file);
            assertFalse(lines.isEmpty());
            for (Object line : lines) {
                assertFalse(line.toString().contains("pair-secret-7"));
            }
        } finally {
            // Debug is switched off and this test's logger disabled before the SDK's own logger
            // and initialized flag are put back for later tests.
            LogHelper.debug = false;
            logger.enableLog(false);
            sdkLogger.set(null, oldLogger);
            initialized.set(null, wasInitialized);
        }
    }
}
