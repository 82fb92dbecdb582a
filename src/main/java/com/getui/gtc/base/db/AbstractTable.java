/*
 * Base for one table of an AbstractDb: subclasses give the name and the create statement, and
 * reads and writes go through the owning database's helper.
 */
package com.getui.gtc.base.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据表：建表语句、表名与读写
 */
public abstract class AbstractTable {
    /**
     * Set by AbstractDb.addTable; until then the read and write methods fail on null.
     */
    AbstractDb db;

    public abstract String createSql();

    public abstract String getTableName();

    /**
     * 数据库打开后载入缓存
     */
    protected void initCache() {
    }

    public SQLiteDatabase getReadableDatabase() {
        return db.helper().getReadableDatabase();
    }

    /**
     * @return 行号，失败返回 -1
     */
    public long replace(String nullColumnHack, ContentValues values) {
        try {
            // Errors, including a failure to open the database, come back as -1, the same value
            // SQLite's own failure gives.
            return db.helper().getWritableDatabase().replace(getTableName(), nullColumnHack, values);
        } catch (Exception e) {
            return -1;
        }
    }

    public Cursor query(String[] columns, String selection, String[] selectionArgs) {
        // Unlike replace, errors here propagate, and the caller must close the cursor.
        return getReadableDatabase().query(getTableName(), columns, selection, selectionArgs, null, null, null);
    }
}
