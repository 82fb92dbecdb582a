/*
 * Keeps a table of int-keyed values and mirrors it in three in-memory sparse caches: timestamps,
 * long values and int values. initCache fills the caches from every row it reads. The put methods
 * write a row with replace and then update the caches. The getters read only the caches, never the
 * table. Timestamps and long values are stored as text and parsed back into longs when loading.
 */
package com.getui.gtc.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.SparseArray;
import android.util.SparseIntArray;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.db.AbstractTable;
import com.getui.gtc.i.log.LogUtil;

public class CounterTable extends AbstractTable {

    /**
     * 时间戳缓存
     */
    private SparseArray<Long> timestamps = new SparseArray<>();

    /**
     * 数值缓存
     */
    private SparseArray<Long> longValues = new SparseArray<>();

    /**
     * 数值缓存
     */
    private SparseIntArray intValues = new SparseIntArray();

    /**
     * 根据key获取时间戳
     */
    public final long getTimestamp(int key){
        Long timestamp = timestamps.get(key);
        // A key with no cached timestamp reads as 0, so callers cannot tell an unset key from a
        // stored 0.
        return timestamp == null ? 0 : timestamp;
    }

    /**
     * 存储时间戳
     */
    public final void putTimestamp(int key, long timestamp){
        ContentValues values = new ContentValues();
        values.put(StringDecoder.decode("").intern(), key);
        values.put(StringDecoder.decode("").intern(), String.valueOf(timestamp));
        // A result of -1 is taken as a failed write, and the cache is then left unchanged so it
        // keeps matching the stored row.
        long result = replace(null, values);
        if (result != -1) {
            timestamps.put(key, timestamp);
        }
    }

    /**
     * 存储 int 和 时间戳
     */
    public final void putValues(int key, long timestamp, int value){
        ContentValues values = new ContentValues();
        values.put(StringDecoder.decode("").intern(), key);
        values.put(StringDecoder.decode("").intern(), String.valueOf(timestamp));
        values.put(StringDecoder.decode("").intern(), value);
        long result = replace(null, values);
        if (result != -1) {
            // The timestamp argument lands in longValues, not timestamps. In this session
            // getLongValue returns it, while getTimestamp still reports the value from
            // putTimestamp or from loading.
            longValues.put(key, timestamp);
            intValues.put(key, value);
        }
    }

    /**
     * 获取时间戳
     */
    public final long getLongValue(int key) {
        Long value = longValues.get(key);
        return value == null ? 0 : value;
    }

    /**
     * 获取 int
     */
    public final int getIntValue(int key) {
        // SparseIntArray returns 0 for a key it does not hold.
        return intValues.get(key);
    }


    @Override
    public String createSql() {
        return StringDecoder.decode("").intern();
    }

    @Override
    public String getTableName() {
        return StringDecoder.decode("").intern();
    }

    @Override
    protected void initCache() {
        String intValueColumn = StringDecoder.decode("").intern();
        String longValueColumn = StringDecoder.decode("").intern();
        String timestampColumn = StringDecoder.decode("").intern();
        String keyColumn = StringDecoder.decode("").intern();
        Cursor cursor = null;
        try {
            cursor = query(new String[]{keyColumn, timestampColumn, longValueColumn, intValueColumn}, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // 查出数据
                    int key = cursor.getInt(cursor.getColumnIndex(keyColumn));
                    try{
                        // Each parse has its own catch. A row whose text does not parse, for
                        // example "abc", is left out of that one cache while its other columns
                        // still load.
                        long timestamp = Long.parseLong(cursor.getString(cursor.getColumnIndex(timestampColumn)));
                        timestamps.put(key, timestamp);
                    }catch (Exception e){
                    }
                    try{
                        long value = Long.parseLong(cursor.getString(cursor.getColumnIndex(longValueColumn)));
                        longValues.put(key, value);
                    }catch (Exception e){
                    }
                    int intValue = cursor.getInt(cursor.getColumnIndex(intValueColumn));
                    intValues.put(key, intValue);
                }
            }
        } catch (Exception e) {
            // Any other failure is only logged, and rows read before it stay cached; the finally
            // block closes the cursor either way.
            LogUtil.warn(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
