package com.igexin.push.core.storage;

import android.database.sqlite.SQLiteDatabase;

// A store that keeps its rows in the push database: loaded when it opens, written anew when its schema changes.
public interface DbCallback {
    void onSchemaChange(SQLiteDatabase db);

    void loadFromDatabase(SQLiteDatabase db);

    void onStart();
}
