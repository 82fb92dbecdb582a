/*
 * Stores a width by height grid of bits packed into int words, row after row, each row padded to
 * whole words; set, setRegion and clear write it, and get reads it.
 */
package com.huawei.hms.scankit.support;

/**
 * A two-dimensional array of bits, x across and y down; a set bit is a dark module.
 */
public class BitMatrix {
    private final int width;
    private final int height;
    private final int rowSize;
    private final int[] bits;

    public BitMatrix(int width, int height) {
        if (width < 1 || height < 1) {
            throw new IllegalArgumentException();
        }
        this.width = width;
        this.height = height;
        // Words per row, rounded up: a width of 70 gives 3 words, or 96 bits, with the last 26
        // unused.
        this.rowSize = (width + 31) / 32;
        this.bits = new int[rowSize * height];
    }

    public boolean get(int x, int y) {
        // Bit (x, y) lives in word y * rowSize + x / 32 at position x & 31; with rowSize 3, the
        // bit (40, 2) is word 7, bit 8.
        int offset = y * rowSize + (x / 32);
        return ((bits[offset] >>> (x & 0x1f)) & 1) != 0;
    }

    public void set(int x, int y) {
        int offset = y * rowSize + (x / 32);
        bits[offset] |= 1 << (x & 0x1f);
    }

    public void clear() {
        java.util.Arrays.fill(bits, 0);
    }

    public void setRegion(int left, int top, int width, int height) {
        if (top < 0 || left < 0 || height < 1 || width < 1) {
            throw new IllegalArgumentException();
        }
        int right = left + width;
        int bottom = top + height;
        // The region must lie wholly inside the matrix, and nothing is set if any check fails.
        if (bottom > this.height || right > this.width) {
            throw new IllegalArgumentException();
        }
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                set(x, y);
            }
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
