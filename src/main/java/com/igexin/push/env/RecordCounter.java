/*
 * Counts the rows of one table in the shared push database. It returns 0 when the query returns
 * null or throws, and the finally block closes any cursor it opened.
 */
package com.igexin.push.env;

import android.database.Cursor;

import apkmanager.stringen.v1.H5f363417;

import com.igexin.log.LogHelper;
import com.igexin.push.core.PushCore;

public final class RecordCounter {
    private static final String TAG = "";

    public static int countRows() {
        Cursor cursor = null;
        try {
            cursor = PushCore.InstanceHolder.getInstance().databaseHelper.query(H5f363417._se_v1("").intern(), (String[]) null, (String[]) null, (String) null);
            if (cursor != null) {
                return cursor.getCount();
            }
        } catch (Throwable unused) {
            LogHelper.log(H5f363417._se_v1("").intern());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }
}
