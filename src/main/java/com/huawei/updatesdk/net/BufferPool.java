/*
 * Shared pool of 65536-byte arrays used as read buffers. obtain hands out a pooled array or a new
 * one, and recycle gives it back. Both methods lock the queue, so threads can share the single
 * instance.
 */
package com.huawei.updatesdk.net;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.core.base.log.internal.error.ErrorLogger;

import java.util.ArrayDeque;
import java.util.Queue;

public final class BufferPool {
    private static final BufferPool instance = new BufferPool();
    private final Queue<byte[]> pool;

    private BufferPool() {
        this.pool = new ArrayDeque<>(0);
    }

    public static BufferPool getInstance() {
        return instance;
    }

    public void recycle(byte[] buffer) {
        // Arrays of any other length are dropped, so obtain only ever returns 65536-byte arrays.
        if (buffer.length == 65536) {
            synchronized (this.pool) {
                // Caps the pool at 32 buffers; any extra buffer is left to the garbage collector.
                if (this.pool.size() < 32) {
                    if (!this.pool.offer(buffer)) {
                        ErrorLogger.log(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                    }
                }
            }
        }
    }

    public byte[] obtain() {
        byte[] buffer;
        synchronized (this.pool) {
            buffer = this.pool.poll();
        }
        // An empty pool allocates a new array rather than waiting.
        return buffer == null ? new byte[65536] : buffer;
    }
}
