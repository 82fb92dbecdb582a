/*
 * Key-value table "stub" with integer keys and text values. save inserts or replaces one row.
 * initCache reads every row and copies key 4 into cid and key 9 into generatedId.
 */
package com.getui.gtc.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.getui.gtc.base.db.AbstractTable;
import com.getui.gtc.i.log.LogUtil;

/**
 * 键值表：4 为 cid，9 为本地生成的 id
 */
public class StubStore extends AbstractTable {
    public String cid;
    public String generatedId;

    @Override
    public String createSql() {
        return "CREATE TABLE IF NOT EXISTS stub (k INTEGER PRIMARY KEY, v TEXT)";
    }

    @Override
    public String getTableName() {
        return "stub";
    }

    public final boolean save(int key, String value) {
        ContentValues values = new ContentValues();
        values.put("k", key);
        values.put("v", value);
        // The result is true unless replace reports -1. The cached cid and generatedId fields are
        // not changed here, so they keep the values read by initCache.
        return replace(null, values) != -1;
    }

    @Override
    protected void initCache() {
        Cursor cursor = null;
        try {
            cursor = query(new String[]{"k", "v"}, null, null);
            // Rows with any other key are skipped. Because k is the primary key, each key appears
            // in at most one row.
            while (cursor != null && cursor.moveToNext()) {
                int key = cursor.getInt(0);
                if (key == 4) {
                    cid = cursor.getString(1);
                } else if (key == 9) {
                    generatedId = cursor.getString(1);
                }
            }
        } catch (Exception e) {
            // A read error is logged and the loop stops, so a field not yet reached keeps its
            // previous value, which may be null.
            LogUtil.warn(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
