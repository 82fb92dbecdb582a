package com.huawei.hms.scankit.support;

import java.util.Arrays;

/**
 * A growable array of bits: one image row for the readers, or a bit stream for the encoders.
 */
public class BitArray {
    private int[] bits;
    private int size;

    public BitArray() {
        this.bits = new int[1];
    }

    public BitArray(int size) {
        this.size = size;
        this.bits = new int[(size + 31) / 32];
    }

    public int getSize() {
        return size;
    }

    public boolean get(int i) {
        return (bits[i / 32] & (1 << (i & 0x1f))) != 0;
    }

    public void set(int i) {
        bits[i / 32] |= 1 << (i & 0x1f);
    }

    /** Sets the bits from start (inclusive) to end (exclusive). */
    public void setRange(int start, int end) {
        for (int i = start; i < end; i++) {
            set(i);
        }
    }

    /** Index of the first set bit at or after from, or the size. */
    public int getNextSet(int from) {
        int i = from;
        while (i < size && !get(i)) {
            i++;
        }
        return Math.min(i, size);
    }

    /** Index of the first unset bit at or after from, or the size. */
    public int getNextUnset(int from) {
        int i = from;
        while (i < size && get(i)) {
            i++;
        }
        return Math.min(i, size);
    }

    /**
     * Whether all bits from start (inclusive) to end (exclusive) equal value; with clip, a range that runs
     * past the end is cut at the size (an edge counts as quiet zone).
     */
    public boolean isRange(int start, int end, boolean value, boolean clip) {
        if (clip) {
            end = Math.min(end, size);
        }
        if (end < start || start < 0 || end > size) {
            throw new IllegalArgumentException();
        }
        for (int i = start; i < end; i++) {
            if (get(i) != value) {
                return false;
            }
        }
        return true;
    }

    public void appendBit(boolean bit) {
        if (size >= bits.length * 32) {
            bits = Arrays.copyOf(bits, Math.max(1, bits.length * 2));
        }
        if (bit) {
            set(size);
        }
        size++;
    }

    /** Appends the numBits low bits of value, most significant first. */
    public void appendBits(int value, int numBits) {
        for (int left = numBits - 1; left >= 0; left--) {
            appendBit(((value >> left) & 1) == 1);
        }
    }
}
