/*
 * Base for one SQLite database. Tables register through addTable before use, and the helper is
 * made lazily on first access. When the file is first created, the helper runs every registered
 * table's create statement, and init lets each table fill its cache.
 */
package com.getui.gtc.base.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.getui.gtc.base.GtcProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite 数据库：建库时创建已加入的表，打开后由各表载入缓存
 */
public abstract class AbstractDb {
    private final List<AbstractTable> tables = new ArrayList<>();
    private SQLiteOpenHelper helper;

    public abstract String getDbName();

    public abstract int getVersion();

    public final void addTable(AbstractTable table) {
        // Gives the table its back-reference; its read and write methods reach the helper through
        // it.
        table.db = this;
        tables.add(table);
    }

    /**
     * 打开数据库并载入各表缓存
     */
    public final void init() {
        for (AbstractTable table : tables) {
            try {
                // Errors from one table are dropped so the remaining tables still load.
                table.initCache();
            } catch (Throwable ignored) {
            }
        }
    }

    final synchronized SQLiteOpenHelper helper() {
        if (helper == null) {
            // Lazy and synchronized so concurrent first calls share one helper; tables added after
            // the database file exists get no create call from onCreate.
            helper = new SQLiteOpenHelper(GtcProvider.context(), getDbName(), null, getVersion()) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (AbstractTable table : tables) {
                        db.execSQL(table.createSql());
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper;
    }
}
