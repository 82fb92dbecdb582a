/*
 * Wraps one Android Bundle in typed put and get calls, so that a command's fields travel between
 * this client and the push service as intent extras or message data. The constructor writes the
 * source and target packages into the bundle before any field goes in. Every accessor reads or
 * writes that same bundle, and getPayload returns the bundle itself rather than a copy.
 */
package com.vivo.push;

import android.os.Bundle;
import java.io.Serializable;
import java.util.ArrayList;

/** Typed keys and values of one packet between this client and the push service, over a Bundle. */
public final class PacketStream {
    static final String KEY_SOURCE = "source_pkg";
    static final String KEY_TARGET = "target_pkg";

    private final Bundle bundle;

    public PacketStream(String srcPkg, String dstPkg, Bundle bundle) {
        // A null bundle, such as one from an intent with no extras, is replaced by an empty one,
        // so the getters below return their defaults instead of failing.
        this.bundle = bundle == null ? new Bundle() : bundle;
        // A null package is simply not written. A stream built only to read an incoming intent
        // passes both as null, so it keeps the source and target entries that the bundle already
        // has.
        if (srcPkg != null) {
            this.bundle.putString(KEY_SOURCE, srcPkg);
        }
        if (dstPkg != null) {
            this.bundle.putString(KEY_TARGET, dstPkg);
        }
    }

    public Bundle getPayload() {
        return bundle;
    }

    public void putString(String key, String value) {
        bundle.putString(key, value);
    }

    public String getString(String key) {
        return bundle.getString(key);
    }

    public void putLong(String key, long value) {
        bundle.putLong(key, value);
    }

    public long getLong(String key, long defaultValue) {
        return bundle.getLong(key, defaultValue);
    }

    public void putInt(String key, int value) {
        bundle.putInt(key, value);
    }

    /**
     * The default comes back when the key is missing; for example, BaseMessage.readCommand gets -1
     * for a packet that carries no command.
     */
    public int getInt(String key, int defaultValue) {
        return bundle.getInt(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        bundle.putBoolean(key, value);
    }

    public boolean getBoolean(String key) {
        return bundle.getBoolean(key);
    }

    public void putSerializable(String key, Serializable value) {
        bundle.putSerializable(key, value);
    }

    public Serializable getSerializable(String key) {
        return bundle.getSerializable(key);
    }

    public void putStringArrayList(String key, ArrayList<String> value) {
        bundle.putStringArrayList(key, value);
    }

    public ArrayList<String> getStringArrayList(String key) {
        return bundle.getStringArrayList(key);
    }

    public void putByteArray(String key, byte[] value) {
        bundle.putByteArray(key, value);
    }

    public byte[] getByteArray(String key) {
        return bundle.getByteArray(key);
    }
}
