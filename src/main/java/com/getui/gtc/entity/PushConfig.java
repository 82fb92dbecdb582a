/*
 * Holds a push configuration: an app key plus entries kept in a SparseArray keyed by each entry's
 * own index field, so lookups by position see entries in ascending index order. parse builds it
 * from a map of strings, where one value holds the JSON document and another lists the indices of
 * entries to mark as selected. toJson writes the key and entries back out as JSON, and each Entry
 * can also travel through a Parcel, which is the only form here that carries the selected flag.
 */
package com.getui.gtc.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import apkmanager.stringen.v1.H5f363417;

import com.getui.gtc.i.log.LogUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PushConfig {

    private String appKey;

    /**
     * Keyed by Entry.index, not by position: methods taking a position go through keyAt, while
     * getEntry uses the key directly.
     */
    public SparseArray<Entry> entries = new SparseArray<Entry>();

    public static final class Entry implements Parcelable {
        /**
         * Serves as the key in entries; if a later parsed entry has the same index, it replaces
         * the earlier one.
         */
        public int index;

        public String name;
        public String type;
        public String category;
        public String extra;
        public String message;

        /**
         * Milliseconds; parse multiplies the server's seconds by 1000, and 0 means the value was
         * absent or unparsable.
         */
        public long expireMillis;

        public String source;
        /**
         * Stays false when the entry JSON lacks its key.
         */
        public boolean enabled;

        public boolean selected;   // 是否已勾选

        public Entry() {
        }

        public static final Creator<Entry> CREATOR = new Creator<Entry>() {
            @Override
            public Entry createFromParcel(Parcel in) {
                return new Entry(in);
            }

            @Override
            public Entry[] newArray(int size) {
                return new Entry[size];
            }
        };

        /**
         * Reads fields in exactly the order writeToParcel writes them, so adding or reordering a
         * field means changing both, or every later field is read misaligned. Each boolean travels
         * as one byte, with nonzero meaning true.
         */
        protected Entry(Parcel in) {
            index = in.readInt();
            name = in.readString();
            type = in.readString();
            category = in.readString();
            extra = in.readString();
            message = in.readString();
            expireMillis = in.readLong();
            source = in.readString();
            enabled = in.readByte() != 0;
            selected = in.readByte() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(index);
            dest.writeString(name);
            dest.writeString(type);
            dest.writeString(category);
            dest.writeString(extra);
            dest.writeString(message);
            dest.writeLong(expireMillis);
            dest.writeString(source);
            dest.writeByte((byte) (enabled ? 1 : 0));
            dest.writeByte((byte) (selected ? 1 : 0));
        }

        /**
         * Builds one entry's JSON, leaving out selected; expireMillis is written as a decimal
         * string of milliseconds, so 5000 becomes "5000". A failing put is logged, and whatever
         * was put before it is still returned.
         */
        public String toJson() {
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put(H5f363417._se_v1("").intern(), index);
                jsonObject.put(H5f363417._se_v1("").intern(), name);
                jsonObject.put(H5f363417._se_v1("").intern(), type);
                jsonObject.put(H5f363417._se_v1("").intern(), category);
                jsonObject.put(H5f363417._se_v1("").intern(), source);
                jsonObject.put(H5f363417._se_v1("").intern(), enabled);
                jsonObject.put(H5f363417._se_v1("").intern(), String.valueOf(expireMillis));
                jsonObject.put(H5f363417._se_v1("").intern(), message);
                jsonObject.put(H5f363417._se_v1("").intern(), extra);
            } catch (Exception e) {
                LogUtil.warn(e);
            }

            return jsonObject.toString();
        }
    }

    /**
     * 获取指定位置的选项
     */
    public Entry getEntryAt(int position) {
        // position runs from 0 to size-1 in ascending key order: with keys 3 and 7, position 1
        // returns the entry whose index is 7.
        return entries.get(entries.keyAt(position));
    }

    /**
     * 获取指定的选项
     */
    public Entry getEntry(int index) {
        // Looks up by Entry.index and returns null when no entry has that index.
        return entries.get(index);
    }

    /**
     * delete entry at position
     */
    public void removeEntry(int position) {
        // Takes a position, not an index: with keys 3 and 7, removeEntry(0) drops index 3.
        entries.removeAt(position);
    }

    /**
     * 解析配置信息
     */
    public static PushConfig parse(Map<String, String> psConfig) {
        // The expire and enabled keys are optional per entry; nameKey is shared by the top-level
        // app key and each entry's name.
        String expire = H5f363417._se_v1("").intern();
        String enabled = H5f363417._se_v1("").intern();            // 是否有效
        String nameKey = H5f363417._se_v1("").intern();
        String jsonString = psConfig.get(H5f363417._se_v1("").intern());
        // Returns null early when the map has no config JSON or it is empty.
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }

        PushConfig pushConfig = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            PushConfig config = new PushConfig();

            // app key
            config.appKey = jsonObject.getString(nameKey);

            // entries
            JSONArray jsonArray = jsonObject.getJSONArray(H5f363417._se_v1("").intern());
            // getJSONArray throws rather than returning null when the key is missing, so that case
            // ends in the catch below and parse returns null.
            if (jsonArray != null && jsonArray.length() > 0) {
                int max = jsonArray.length();
                for (int i = 0; i < max; i++) {
                    // Every field read with getInt or getString is required: if any entry lacks
                    // one, the exception aborts the whole parse and null is returned, not a
                    // partial config.
                    JSONObject entryJson = jsonArray.getJSONObject(i);

                    Entry entry = new Entry();
                    entry.index = entryJson.getInt(H5f363417._se_v1("").intern());
                    entry.name = entryJson.getString(nameKey);
                    entry.type = entryJson.getString(H5f363417._se_v1("").intern());
                    entry.category = entryJson.getString(H5f363417._se_v1("").intern());
                    entry.source = entryJson.getString(H5f363417._se_v1("").intern());
                    entry.extra = entryJson.getString(H5f363417._se_v1("").intern());
                    entry.message = entryJson.getString(H5f363417._se_v1("").intern());

                    if (entryJson.has(enabled)) {
                        entry.enabled = entryJson.getBoolean(enabled);
                    }

                    if (entryJson.has(expire)) {
                        String string = entryJson.getString(expire);
                        long expireMillis = 0;
                        try {
                            // A value of "3600" becomes 3600000; a non-numeric string is logged
                            // and leaves 0.
                            expireMillis = Long.parseLong(string) * 1000L;    // 服务器下发单位是秒
                        } catch (Exception e) {
                            LogUtil.error(e);
                        }
                        entry.expireMillis = expireMillis;
                    }

                    config.entries.put(entry.index, entry);
                }
            }
            // Assigned only after every entry is parsed, so a failure anywhere leaves pushConfig
            // null.
            pushConfig = config;
        } catch (Throwable e) {
            LogUtil.error(e);
        }

        // 初始化勾选状态
        String enabledIndex = psConfig.get(H5f363417._se_v1("").intern());
        // Selection is applied only to a parsed config; a missing or empty list leaves every entry
        // unselected.
        if (pushConfig != null && !TextUtils.isEmpty(enabledIndex)) {
            String[] values = enabledIndex.split(H5f363417._se_v1("").intern());
            for (String value : values) {
                try {
                    // Each token is an entry index, not a position; non-numeric tokens and indices
                    // with no entry are skipped. With tokens "2", "x" and "9" and entries 2 and 5,
                    // only index 2 is selected.
                    int index = Integer.parseInt(value);

                    Entry entry = pushConfig.getEntry(index);
                    if (entry != null) {
                        entry.selected = true;
                    }
                } catch (Exception ignored) {
                }
            }
        }

        return pushConfig;
    }

    /**
     * to JSON
     */
    public String toJson() {
        // Writes the app key and an array of entries in ascending index order. An exception is
        // logged, and the partly built object is returned.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put(H5f363417._se_v1("").intern(), appKey);

            JSONArray jsonArray = new JSONArray();
            jsonObject.put(H5f363417._se_v1("").intern(), jsonArray);

            int size = entries.size();
            for (int i = 0; i < size; i++) {
                Entry entry = entries.get(entries.keyAt(i));
                // Each entry's JSON string is parsed back into an object; slot i is the position,
                // so indices 3 and 7 land in slots 0 and 1.
                jsonArray.put(i, new JSONObject(entry.toJson()));
            }
        } catch (Exception e) {
            LogUtil.warn(e);
        }

        return jsonObject.toString();
    }
}
