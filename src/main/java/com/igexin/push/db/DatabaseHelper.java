package com.igexin.push.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import apkmanager.stringen.v1.H5f363417;
import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.push.core.storage.DbCallback;

import java.util.Arrays;
import java.util.LinkedHashSet;

// The push SDK's database. The stores (DbCallback) load from it when it opens and write all again when its
// schema changes;
// write, query and update take a table, column names and the values that go with them.
public final class DatabaseHelper extends SQLiteOpenHelper {
    private final DbCallback[] callbacks;

    public DatabaseHelper(Context context, String name, DbCallback... callbacks) {
        super(context, name, null, 1);
        this.callbacks = callbacks;
    }

    // the settings (key, value: SettingStore.saveString and saveBlob) and the resend queue's records
    // (RecordStore.toContentValues), under the names that the stores give them
    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        createTable(db, H5f363417._se_v1("").intern(), H5f363417._se_v1("").intern(), H5f363417._se_v1("").intern(),
                H5f363417._se_v1("").intern(), H5f363417._se_v1("").intern(), H5f363417._se_v1("").intern());
    }

    // keyed by the first column; a name that comes twice (saveString's and saveBlob's value column may be one, and
    // two tables may have one name) is made once
    private static void createTable(SQLiteDatabase db, String table, String... columns) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table).append("\" (");
        String separator = "";
        for (String column : new LinkedHashSet<>(Arrays.asList(columns))) {
            sql.append(separator).append('"').append(column).append(separator.isEmpty() ? "\" PRIMARY KEY" : "\"");
            separator = ", ";
        }
        db.execSQL(sql.append(')').toString());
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
