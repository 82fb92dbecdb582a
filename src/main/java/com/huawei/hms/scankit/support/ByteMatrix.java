/*
 * Holds a width by height grid of bytes stored as rows indexed [y][x]; get, set and setFlag check
 * both indices before touching a cell, and toString renders each row as one line of text.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.util.ArrayUtil;

import java.util.Arrays;

public final class ByteMatrix {
    private final byte[][] bits;

    private final int width;

    private final int height;

    public ByteMatrix(int width, int height) {
        bits = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    public byte get(int x, int y) {
        try {
            // When either index fails the check, an ArrayIndexOutOfBoundsException is thrown, and
            // the catch rethrows that same exception, so callers see it unchanged.
            if ((ArrayUtil.isValidIndex(bits, y)) && (ArrayUtil.isValidIndex(bits[y], x))) {
                return bits[y][x];
            } else {
                throw new ArrayIndexOutOfBoundsException();
            }
        } catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException) {
            throw arrayIndexOutOfBoundsException;
        }
    }

    public void fill(byte value) {
        for (byte[] i : bits) {
            Arrays.fill(i, value);
        }
    }

    public void set(int x, int y, int value) {
        try {
            if ((ArrayUtil.isValidIndex(bits, y)) && (ArrayUtil.isValidIndex(bits[y], x))) {
                // The cast keeps only the low eight bits, so 255 is stored as -1 and 256 as 0.
                bits[y][x] = (byte) value;
            } else {
                throw new ArrayIndexOutOfBoundsException();
            }
        } catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException) {
            throw arrayIndexOutOfBoundsException;
        }
    }

    public void setFlag(int x, int y, boolean flag) {
        try {
            if ((ArrayUtil.isValidIndex(bits, y)) && (ArrayUtil.isValidIndex(bits[y], x))) {
                // Stores 1 for true and 0 for false, the two values that toString renders apart
                // from all others.
                bits[y][x] = flag ? (byte) 1 : (byte) 0;
            } else {
                throw new ArrayIndexOutOfBoundsException();
            }
        } catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException) {
            throw arrayIndexOutOfBoundsException;
        }
    }

    public byte[][] getBits() {
        // Returns the internal array itself, so writes through it change this matrix and skip the
        // index checks.
        return bits;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public String toString() {
        // Sized for two characters per cell plus two; the builder grows if the rendered strings
        // are longer.
        StringBuilder result = new StringBuilder(2 * width * height + 2);
        for (int y = 0; y < height; ++y) {
            byte[] row = bits[y];
            for (int x = 0; x < width; ++x) {
                byte bit = row[x];
                // Each cell appends one of three decoded strings: one for 0, one for 1, and one
                // for any other value.
                switch (bit) {
                    case 0:
                        result.append(StringDecoder.decode("")
                            .intern());
                        break;
                    case 1:
                        result.append(StringDecoder.decode("")
                            .intern());
                        break;
                    default:
                        result.append(StringDecoder.decode("")
                            .intern());
                        break;
                }
            }
            result.append('\n');
        }
        return result.toString();
    }
}
