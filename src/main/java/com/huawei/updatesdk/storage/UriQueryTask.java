/*
 * Queries a content provider on a background thread for a server address, applies it to the OTA
 * update settings and saves it with a timestamp under the caller's key. The address comes from one
 * named column of the first row. The task returns that address, or null when the URI is empty, no
 * row comes back, or the query fails before the column is read.
 */
package com.huawei.updatesdk.storage;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.service.settings.SettingsStore;
import com.huawei.updatesdk.service.otaupdate.OtaUpdateSettings;
import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.core.base.log.internal.error.ErrorLogger;
import com.huawei.updatesdk.support.app.context.AppContext;

/**
 * Reads the server address from a content provider and stores it under the given key.
 */
public class UriQueryTask extends AsyncTask<Void, Void, String> {

    private String uriString;

    private String key;

    public UriQueryTask(String uri, String str) {
        uriString = uri;
        key = str;
    }

    @Override
    protected String doInBackground(Void... voids) {
        String closeFailMessage = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        if (TextUtils.isEmpty(uriString)) {
            return null;
        }
        String addressStr = null;
        Uri uri = Uri.parse(uriString);
        Cursor cursor = null;
        try {
            // The query uses no projection, selection or sort order, so the provider decides which
            // rows and columns come back.
            cursor = AppContext.getInstance().getContext().getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                addressStr = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                // Settings are written only when a first row exists, and the long timestamp is
                // stored before the string, both under the same key.
                OtaUpdateSettings.getInstance().setServerAddress(addressStr);
                SettingsStore.getInstance().putLong(key, System.currentTimeMillis());
                SettingsStore.getInstance().putString(key, addressStr);
            } else {
                UpdateLog.error(tag,
                        StringDecoder._se_v1("")
                                .intern());
            }
        } catch (Exception ex) {
            UpdateLog
                    .error(tag, StringDecoder._se_v1("").intern() + ex.toString());
        } finally {
            // The cursor is closed on every path, and a failed close is only logged, so an address
            // that was already read is still returned.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ex) {
                    ErrorLogger.error(tag, closeFailMessage);
                }
            }
        }
        return addressStr;
    }
}
