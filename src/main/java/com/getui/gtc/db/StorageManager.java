/*
 * Builds one CacheDatabase with the stub, counter and log tables, adding all three before init
 * runs. Holder creates the single instance when Holder is first used and hands it out through
 * getInstance.
 */
package com.getui.gtc.db;

/**
 * GTC 数据库与其中的表
 */
public final class StorageManager {
    public final StubStore stubStore = new StubStore();
    public final CounterTable records = new CounterTable();
    public final LogTable logTable = new LogTable();

    private StorageManager() {
        CacheDatabase db = new CacheDatabase();
        db.addTable(stubStore);
        db.addTable(records);
        db.addTable(logTable);
        db.init();
    }

    public static final class Holder {
        private static final StorageManager instance = new StorageManager();

        public static StorageManager getInstance() {
            return instance;
        }
    }
}
