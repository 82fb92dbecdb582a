/*
 * Immutable pair of a cached value and the millisecond time it was written. DimManager compares
 * that time against a valid time.
 */
package com.getui.gtc.dim.config;

/**
 * 缓存的值与写入时间
 */
public final class CacheEntry {
    public final Object value;
    public final long lastModified;

    public CacheEntry(Object value, long lastModified) {
        this.value = value;
        this.lastModified = lastModified;
    }
}
