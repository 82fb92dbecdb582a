/*
 * Database job that writes a record's changed values back to its row, matching the id given at
 * construction; RecordStore.updateRecord builds it after raising a record's time and retry count.
 */
package com.igexin.push.core.storage;

import android.content.ContentValues;

import apkmanager.stringen.v1.H5f363417;

import com.igexin.push.db.DbTask;

public final class UpdateRecordTask extends DbTask {
    final RecordStore recordStore;
    final long id;

    public UpdateRecordTask(RecordStore store, ContentValues cv, long id) {
        super(cv);
        this.recordStore = store;
        this.id = id;
    }

    @Override
    public final void execute() {
        this.database.update((String) H5f363417._se_v1("").intern(),
                this.contentValues,
                (String) H5f363417._se_v1("").intern(),
                new String[]{String.valueOf(this.id)});
    }
}
