package com.igexin.push.task;

import android.database.sqlite.SQLiteDatabase;

import com.igexin.push.core.PushCore;
import com.igexin.push.db.DatabaseHelper;
import com.igexin.scheduler.AlarmTask;

// A job of the push SDK's scheduler that has the push database at hand when it runs.
public abstract class PushTask extends AlarmTask {
    public SQLiteDatabase database;

    protected PushTask() {
        super(0);
    }

    @Override
    public void beforeRun() {
        DatabaseHelper helper = PushCore.InstanceHolder.getInstance().databaseHelper;
        database = helper == null ? null : helper.getWritableDatabase();
    }

    @Override
    public abstract void execute();
}
