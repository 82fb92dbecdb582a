/*
 * Adapter that gives BitArray's get, getNextSet, getNextUnset, getSize and isRange the short names
 * the row readers call, passing arguments through in order.
 */
package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.BitArray;

/**
 * The bit array under the names the row readers use.
 */
public final class RowBitArray extends BitArray {
    public RowBitArray(int size) {
        super(size);
    }

    public boolean a(int i) {
        return get(i);
    }

    public int b(int from) {
        return getNextSet(from);
    }

    public int c(int from) {
        return getNextUnset(from);
    }

    public int d() {
        return getSize();
    }

    public boolean a(int start, int end, boolean value, boolean clip) {
        return isRange(start, end, value, clip);
    }
}
