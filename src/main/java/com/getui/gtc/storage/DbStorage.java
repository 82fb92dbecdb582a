/*
 * Reads one stored identifier from an app-private SQLite database. It first checks that the
 * database file exists, so no empty database is created, then builds one shared helper lazily. It
 * queries one blob column with a fixed selection and turns the first row's bytes into a string
 * through SimpleCipher, keyed by a digest of the package name. Any failure is logged and the
 * method returns null.
 */
package com.getui.gtc.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.i.crypto.CryptUtil;
import com.getui.gtc.i.crypto.SimpleCipher;
import com.getui.gtc.i.log.LogUtil;

/**
 * 数据库外置存储
 **/
public final class DbStorage {

    /**
     * Built on the first read that finds the database file and reused by later calls. It is not
     * synchronized, so concurrent first calls may each build one.
     */
    private static DbHelper dbHelper;

    /**
     * 从数据库读取ID
     *
     * @return 成功返回解密后的内容， 其他返回null
     */
    public static String readFromDatabase(Context context) {
        String cid = null;

        Cursor cursor = null;
        SQLiteDatabase database = null;
        // Checked before opening, so a missing database returns null instead of being created
        // empty by the helper.
        if (!context.getDatabasePath(StringDecoder._se_v1("").intern()).exists()) {
            return cid;
        }

        if (dbHelper == null) {
            dbHelper = new DbHelper(context);
        }

        try {
            database = dbHelper.getReadableDatabase();
            cursor = database.query(StringDecoder._se_v1("").intern() /* table */,
                    new String[] { StringDecoder._se_v1("").intern() }
                    /* columns */, StringDecoder._se_v1("").intern()/* selection */,
                    new String[] { StringDecoder._se_v1("").intern() }
                    /* selectionArgs */, null/* groupBy */, null/* having */, null/* orderBy */);
            // Only the first matching row is used; with no rows cid stays null.
            if (cursor != null && cursor.moveToNext()) {
                byte[] data = cursor.getBlob(0);
                if (data == null){
                    return null;
                }
                // 使用由packageName生成的密钥处理数据
                String token = CryptUtil.digestHex(context.getPackageName());
                data = SimpleCipher.encrypt(data, token);
                cid = new String(data);
            }
        } catch (Exception e) {
            LogUtil.warn(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // The database is closed after each read, so the next call reopens it through the
            // shared helper.
            if (database != null) {
                database.close();
            }
        }

        return cid;
    }

    /**
     * 数据库辅助类
     **/
    static final class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            // Version 5 is fixed, and onCreate and onUpgrade do nothing, so no table is created
            // here. A query against an absent table throws, and the catch above turns that into a
            // null result.
            super(context, StringDecoder._se_v1("").intern()/* db */, null, 5/* version */);
        }

        @Override
        public final void onCreate(SQLiteDatabase db) {
            // do nothing
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // do nothing
        }
    }
}
