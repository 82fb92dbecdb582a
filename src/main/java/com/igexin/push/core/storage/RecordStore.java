/*
 * Keeps an in-memory list of PushMessage records mirrored in a SQLite table. loadFromDatabase
 * fills the list from stored rows, deleting rows that are stale or retried too often. addItem
 * applies per-type limits before appending and submitting a replace. remove and updateRecord
 * change the list first and then submit DbTask jobs to the Scheduler that delete or update the
 * matching row by id.
 */
package com.igexin.push.core.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import apkmanager.stringen.v1.H5f363417;

import com.igexin.base.codec.DataCodec;
import com.igexin.base.core.task.Scheduler;
import com.igexin.push.config.ConfigFlags;
import com.igexin.push.core.action4.PushMessage;
import com.igexin.push.db.DbTask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RecordStore implements DbCallback {
    /**
     * Cap applied only to type 3 records.
     */
    private static final int MAX_PER_TYPE = 300;
    /**
     * Overall list limit, checked for every type except 2 and 7.
     */
    private static final int MAX_ITEMS = 318;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile RecordStore instance;
    /**
     * Each write copies the backing array, so the for-each loops here iterate a snapshot and never
     * fail on concurrent changes.
     */
    public final List<PushMessage> items = new CopyOnWriteArrayList();
    private static final String keyB = "";

    public static RecordStore getInstance() {
        if (instance == null) {
            synchronized (RecordStore.class) {
                if (instance == null) {
                    instance = new RecordStore();
                }
            }
        }
        return instance;
    }

    private RecordStore() {
    }

    /**
     * The delete by id is submitted even when the id is not in the list, which is how
     * loadFromDatabase drops rows it never added.
     */
    public final void remove(long id, boolean sync) {
        PushMessage item = findById(id);
        if (item != null) {
            items.remove(item);
        }
        Scheduler.getInstance().submit(new DbTask(toContentValues(item)) {
            @Override
            public final void execute() {
                this.database.delete((String) H5f363417._se_v1("").intern(),
                        (String) H5f363417._se_v1("").intern(),
                        new String[]{String.valueOf(id)});
            }
        }, sync, !sync);
    }

    public final PushMessage findById(long id) {
        for (PushMessage item : items) {
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

    /**
     * Content bytes go through DataCodec.encode; loadFromDatabase reverses this with
     * DataCodec.decode and new String.
     */
    public static ContentValues toContentValues(PushMessage message) {
        if (message == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put((String) H5f363417._se_v1("").intern(), message.id);
        byte[] encoded = DataCodec.encode(message.content.getBytes());
        values.put((String) H5f363417._se_v1("").intern(), encoded);
        values.put((String) H5f363417._se_v1("").intern(), message.type);
        values.put((String) H5f363417._se_v1("").intern(), message.timestamp);
        values.put((String) H5f363417._se_v1("").intern(), message.retryCount);
        return values;
    }

    @Override
    public final void onSchemaChange(SQLiteDatabase db) {
    }

    @Override
    public final void loadFromDatabase(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            // The loop below reads columns by position 0 to 4 as id, content, type, send time and
            // retry count, so this projection's order must match.
            cursor = db.query((String) H5f363417._se_v1("").intern(),
                    new String[]{(String) H5f363417._se_v1("").intern(),
                            (String) H5f363417._se_v1("").intern(),
                            (String) H5f363417._se_v1("").intern(),
                            (String) H5f363417._se_v1("").intern(),
                            (String) H5f363417._se_v1("").intern()},
                    null, null, null, null, null);
            long now = System.currentTimeMillis();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    byte msgType = (byte) cursor.getInt(2);
                    long lastSendTime = cursor.getLong(3);
                    int retryCount = cursor.getInt(4);
                    // Records older than three days or retried too often are deleted instead of loaded.
                    if ((lastSendTime != 0 && now - lastSendTime > 259200000)
                            || retryCount >= ConfigFlags.maxRetry - 1) {
                        remove(id, true);
                    } else {
                        PushMessage item = new PushMessage(id, new String(DataCodec.decode(cursor.getBlob(1))), msgType, lastSendTime);
                        item.retryCount = retryCount;
                        items.add(item);
                    }
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public final void onStart() {
    }

    /**
     * Only the first match in list order is removed.
     */
    private void removeFirstOfType(byte type) {
        try {
            PushMessage found = null;
            for (PushMessage item : items) {
                if (item.type == type) {
                    found = item;
                    break;
                }
            }
            if (found != null) {
                remove(found.id, true);
            }
        } catch (Throwable ignored) {
        }
    }

    private int countByType(byte type) {
        int count = 0;
        for (PushMessage item : items) {
            if (item.type == type) count++;
        }
        return count;
    }

    public final void addItem(PushMessage message) {
        // At 318 items every new record is dropped unless it is type 2 or 7, because those replace
        // an existing record of their type.
        if (items.size() >= MAX_ITEMS && message.type != (byte) 2 && message.type != (byte) 7) {
            return;
        }

        // Types 2 and 7 keep a single record; the other listed types are capped per type.
        byte type = message.type;
        if (type == (byte) 2) {
            removeFirstOfType(message.type);
        } else if (type == (byte) 7) {
            removeFirstOfType(message.type);
        } else if (type == (byte) 3) {
            // Types 5 and 8 allow 3 records and type 6 allows 10; a fourth type 5 message is
            // dropped unstored, and unlisted types are bounded only by MAX_ITEMS.
            if (countByType((byte) 3) >= MAX_PER_TYPE) return;
        } else if (type == (byte) 5) {
            if (countByType((byte) 5) >= 3) return;
        } else if (type == (byte) 6) {
            if (countByType((byte) 6) >= 10) return;
        } else if (type == (byte) 8) {
            if (countByType((byte) 8) >= 3) return;
        }

        // The list is updated before the write is submitted, and replace overwrites any row with
        // the same key.
        items.add(message);
        final ContentValues values = toContentValues(message);
        Scheduler.getInstance().submit(new DbTask(values) {
            @Override
            public final void execute() {
                this.database.replace((String) H5f363417._se_v1("").intern(), null, values);
            }
        }, false, true);
    }

    private boolean updateRecord(long id, long timestamp) {
        PushMessage item = findById(id);
        if (item != null) {
            item.timestamp = timestamp;
            // The raised retry count is what loadFromDatabase compares with ConfigFlags.maxRetry
            // on the next load.
            item.retryCount++;
            Scheduler.getInstance().submit(new UpdateRecordTask(this, toContentValues(item), id),
                    true, true);
            return true;
        }
        return false;
    }

    /**
     * Returns the live list, not a copy.
     */
    private List<PushMessage> getItems() {
        return items;
    }
}
