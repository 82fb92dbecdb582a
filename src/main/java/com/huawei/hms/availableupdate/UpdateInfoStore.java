/*
 * Keeps the record of a downloaded file (name, version, hash and byte count) in SharedPreferences,
 * in a preferences file named by a fixed prefix plus a caller-given suffix. load fills the fields,
 * setInfo and setDownloaded change them, and matches tells whether the stored record fits a given
 * file.
 */
package com.huawei.hms.availableupdate;

import android.content.Context;
import android.content.SharedPreferences;

import apkmanager.stringen.v1.StringDecoder;

public class UpdateInfoStore {
    public String fileName;
    public String md5;
    public int version;

    /**
     * Number of bytes already received, kept so the download can resume.
     */
    public int downloaded;

    public int getDownloaded() {
        return this.downloaded;
    }

    /**
     * Saves every field, not only the count, so changes made earlier by setInfo are stored here
     * too.
     */
    public void setDownloaded(Context context, int downloaded, String suffix) {
        this.downloaded = downloaded;
        save(context, suffix);
    }

    public void load(Context context, String suffix) {
        // Mode 0 is private. Missing keys fall back to empty strings and 0, so a store that was
        // never saved loads as an empty record.
        SharedPreferences sharedPreferences = context.getSharedPreferences(StringDecoder._se_v1("").intern() + suffix, 0);
        this.fileName = sharedPreferences.getString(StringDecoder._se_v1("").intern(), "");
        this.version = sharedPreferences.getInt(StringDecoder._se_v1("").intern(), 0);
        this.md5 = sharedPreferences.getString(StringDecoder._se_v1("").intern(), "");
        this.downloaded = sharedPreferences.getInt(StringDecoder._se_v1("").intern(), 0);
    }

    /**
     * Starts a new record in memory with the count at 0. Nothing is stored until save or
     * setDownloaded runs.
     */
    public void setInfo(String fileName, int version, String md5) {
        this.fileName = fileName;
        this.version = version;
        this.md5 = md5;
        this.downloaded = 0;
    }

    public final void save(Context context, String suffix) {
        // commit writes synchronously, so the call blocks until the file is written.
        SharedPreferences.Editor edit = context.getSharedPreferences(StringDecoder._se_v1("").intern() + suffix, 0).edit();
        edit.putString(StringDecoder._se_v1("").intern(), this.fileName);
        edit.putInt(StringDecoder._se_v1("").intern(), this.version);
        edit.putString(StringDecoder._se_v1("").intern(), this.md5);
        edit.putInt(StringDecoder._se_v1("").intern(), this.downloaded);
        edit.commit();
    }

    public int getVersion() {
        return this.version;
    }

    /**
     * Returns true only when name, version and hash all equal the stored ones. Null arguments
     * always give false.
     */
    public boolean matches(String name, int expectedVersion, String hash) {
        if (name == null || hash == null) {
            return false;
        }
        String storedName = this.fileName;
        if (storedName == null || !storedName.equals(name) || this.version != expectedVersion || this.md5 == null || !this.md5.equals(hash) || this.downloaded > this.version) {
            return false;
        }
        return true;
    }
}
