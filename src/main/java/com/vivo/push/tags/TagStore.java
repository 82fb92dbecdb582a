/*
 * Holds a process-wide list of tag strings behind a lazily created singleton, and hands out copies
 * so callers cannot alter the shared list.
 */
package com.vivo.push.tags;

import apkmanager.stringen.v1.H5f363417;

import java.util.ArrayList;

public final class TagStore {
    private ArrayList<String> tags = null;
    private static String[] stringKeys = new String[]{H5f363417._se_v1("").intern(), H5f363417._se_v1("").intern(), H5f363417._se_v1("").intern(), H5f363417._se_v1("").intern()};

    public final boolean hasTags() {
        return this.tags != null && this.tags.size() != 0;
    }

    private TagStore() {
        this.tags = new ArrayList<>();
    }

    /**
     * The nested holder class is initialised by the JVM only on first access, so the single
     * instance is created lazily without explicit locking.
     */
    public static TagStore getInstance() {
        return Holder.instance;
    }

    /**
     * Returns a fresh copy, so edits to it never reach the stored list.
     */
    public final ArrayList<String> getTags() {
        return new ArrayList<>(this.tags);
    }

    private static final class Holder {
        private static TagStore instance = new TagStore();
    }
}
