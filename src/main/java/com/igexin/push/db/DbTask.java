package com.igexin.push.db;

import android.content.ContentValues;

import com.igexin.push.task.PushTask;

// A database write of one row's values, run by the task scheduler.
public abstract class DbTask extends PushTask {
    public final ContentValues contentValues;

    public DbTask(ContentValues contentValues) {
        this.contentValues = contentValues;
    }
}
