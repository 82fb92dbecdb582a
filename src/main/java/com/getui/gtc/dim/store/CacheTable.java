/*
 * Stores one serialized object per group. save serializes the object, encrypts it, Base64-encodes
 * it and replaces the row holding the group, the current time and the data; text longer than the
 * limit goes to a cache file, and the row keeps a marker string in its place. load reverses these
 * steps, reads the file when the marker is found, and returns a CacheEntry with the stored time,
 * or null on any failure.
 */
package com.getui.gtc.dim.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.H5f363417;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.crypt.SecureCryptTools;
import com.getui.gtc.base.db.AbstractTable;
import com.getui.gtc.dim.config.CacheEntry;
import com.getui.gtc.dim.util.LogHelper;
import com.getui.gtc.dim.util.SystemUtils;

import java.io.File;

public class CacheTable extends AbstractTable
{
    @Override
    public String getTableName()
    {
        return H5f363417._se_v1("").intern();
    }

    @Override
    public String createSql()
    {
        return H5f363417._se_v1("").intern();
    }

    public final CacheEntry load(String group)
    {
        Cursor cursor = null;
        CacheEntry result = null;
        String valueName = H5f363417._se_v1("").intern();
        String timeName = H5f363417._se_v1("").intern();
        try
        {
            // Selects the time and value columns of rows whose group matches; only the first row
            // is read.
            cursor = getReadableDatabase().query(H5f363417._se_v1("").intern(), new String[]{timeName, valueName}, H5f363417._se_v1("").intern(), new String[]{String.valueOf(group)},
                    null, null, null);
            if (cursor != null && cursor.moveToNext())
            {
                String data = cursor.getString(cursor.getColumnIndex(valueName));
                long lastModify = cursor.getLong(cursor.getColumnIndex(timeName));
                // Closed as soon as both columns are read; the finally block still closes it when
                // the query or the reads throw.
                cursor.close();
                // 数据过大时存放在缓存文件中
                if (!TextUtils.isEmpty(data) && data.equals(H5f363417._se_v1("").intern()))
                {
                    // The file name is the hex digest of the group plus a fixed suffix, derived
                    // exactly as in save, so both resolve to the same file.
                    File dataFile = new File(GtcProvider.context().getCacheDir(), CryptTools.digestToHexString(H5f363417._se_v1("").intern(), (group + H5f363417._se_v1("").intern()).getBytes()));
                    // If the file is missing, data keeps the marker string and is passed on to
                    // decoding as it is.
                    if (dataFile.exists())
                    {
                        data = new String(SystemUtils.readFileBytes(dataFile));
                    }
                }
                byte[] encrypted = Base64.decode(data, Base64.DEFAULT);

                // Decrypts and deserializes the bytes, reversing save's serialize-then-encrypt
                // order.
                Object object = SystemUtils.unpackObject(SecureCryptTools.getInstance().decrypt(encrypted));
                result = new CacheEntry(object, lastModify);
            }
        } catch (Throwable e)
        {
            // Any failure in the query, file read, decode or decrypt ends here, and null is
            // returned.
            LogHelper.warn(e);
        } finally
        {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

    public final boolean save(String group, Object object)
    {
        try
        {
            byte[] bytes = SystemUtils.toBytes(object);
            String data = Base64.encodeToString(SecureCryptTools.getInstance().encrypt(bytes), Base64.DEFAULT);
            // Compares the Base64 text length: 3,000,000 characters exceeds 2,087,152, so the text
            // goes to a file and the row stores only the marker.
            if (data.length() > 2087152L)
            {
                File file = new File(GtcProvider.context().getCacheDir(), CryptTools.digestToHexString(H5f363417._se_v1("").intern(), (group + H5f363417._se_v1("").intern()).getBytes()));
                // The file is written before the row; if the write throws, no row is replaced and
                // false is returned.
                SystemUtils.writeBytesToFile(data.getBytes(), file);
                data = H5f363417._se_v1("").intern();
            }
            ContentValues values = new ContentValues();
            values.put(H5f363417._se_v1("").intern(), group);
            // The save time is stored and comes back from load as the entry's last-modified time.
            values.put(H5f363417._se_v1("").intern(), System.currentTimeMillis());
            values.put(H5f363417._se_v1("").intern(), data);
            long rowid = replace(null, values);
            // A row id of -1 is treated as failure.
            return rowid != -1;
        } catch (Throwable e)
        {
            LogHelper.warn(e);
        }
        return false;
    }
}
