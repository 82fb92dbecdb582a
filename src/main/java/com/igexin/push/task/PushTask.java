package com.igexin.push.task;

import android.database.sqlite.SQLiteDatabase;

// A job that the push SDK's task scheduler runs on its worker thread, with the push database at hand.
public abstract class PushTask {
    public SQLiteDatabase database;

    public abstract void execute();
}
