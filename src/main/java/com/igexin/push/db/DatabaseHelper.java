package com.igexin.push.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.igexin.log.LogHelper;
import com.igexin.push.core.storage.DbCallback;

// The push SDK's database. The stores (DbCallback) load from it when it opens and write all again when its
// schema changes;
// write, query and update take a table, column names and the values that go with them.
public final class DatabaseHelper extends SQLiteOpenHelper {
    private final DbCallback[] callbacks;

    public DatabaseHelper(Context context, String name, DbCallback... callbacks) {
        super(context, name, null, 1);
        this.callbacks = callbacks;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (DbCallback callback : callbacks) {
            callback.onSchemaChange(db);
        }
    }

    // a store that fails to load keeps what it has in memory; the database opens for the others
    @Override
    public void onOpen(SQLiteDatabase db) {
        for (DbCallback callback : callbacks) {
            try {
                callback.loadFromDatabase(db);
                callback.onStart();
            } catch (RuntimeException e) {
                LogHelper.log(e.toString());
            }
        }
    }

    private static String where(String[] columns) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            sb.append(i == 0 ? "" : " AND ").append('"').append(columns[i]).append("\"=?");
        }
        return sb.toString();
    }

    public void write(String table, String[] columns, String[] values) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < columns.length; i++) {
            cv.put(columns[i], values[i]);
        }
        getWritableDatabase().replace(table, null, cv);
    }

    public Cursor query(String table, String[] columns, String[] values, String orderBy) {
        return getWritableDatabase().query(table, null, where(columns), values, null, null, orderBy);
    }

    public int update(String table, ContentValues values, String[] columns, String[] args) {
        return getWritableDatabase().update(table, values, where(columns), args);
    }
}
