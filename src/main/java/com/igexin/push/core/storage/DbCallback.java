package com.igexin.push.core.storage;

import android.database.sqlite.SQLiteDatabase;

// A store that keeps its rows in the push database: filled when the database is made, loaded when it opens.
public interface DbCallback {
    void onSchemaChange(SQLiteDatabase db);

    void loadFromDatabase(SQLiteDatabase db);

    void onStart();
}
