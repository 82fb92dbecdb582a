package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.support.Ld;
import com.huawei.hms.scankit.support.nd;

public class FrameSize {
    static final FrameSize[] EMPTY = {};

    private static FrameSize[] values = EMPTY;

    public final int widthUnits;

    public final int heightUnits;

    private final int capacity;

    private final int dimension;

    private final boolean rotated;

    private final int format;

    private final int stride;

    private final int padding;

    public FrameSize(boolean rotated, int capacity, int dimension,
                     int widthUnits, int heightUnits, int format) {
        this(rotated, capacity, dimension, widthUnits, heightUnits,
                format, capacity, dimension);
    }

    FrameSize(boolean rotated, int capacity, int dimension,
              int widthUnits, int heightUnits, int format, int stride, int padding) {
        this.rotated = rotated;
        this.capacity = capacity;
        this.dimension = dimension;
        this.widthUnits = widthUnits;
        this.heightUnits = heightUnits;
        this.format = format;
        this.stride = stride;
        this.padding = padding;
    }

    // find the first eligible size
    public static FrameSize findSize(int encodedWidth, Ld typeEncoding, nd minScale, nd maxScale, boolean err)

    {
        for (FrameSize frameSize : values) {
            if (!(typeEncoding == Ld.b && frameSize.rotated) && !(typeEncoding == Ld.c && !frameSize.rotated) && (minScale == null || frameSize
                    .scaledHeight() >= minScale.b() && frameSize.paddedHeight() >= minScale.a()) && (maxScale == null || frameSize.scaledHeight() <=
                    maxScale.b() && frameSize.paddedHeight() <= maxScale.a()) && encodedWidth <= frameSize.capacity) {
                return frameSize;
            }
        }

        if (!err) {
            return null;
        }
        throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + encodedWidth);
    }

    private int widthFactor() {
        switch (format) {
            case 1:
                return 1;

            case 2:
            case 4:
                return 2;

            case 16:
                return 4;

            case 36:
                return 6;

            default:
                throw new IllegalStateException(StringDecoder._se_v1("").intern());
        }
    }

    private int heightFactor() {
        switch (format) {
            case 1:
            case 2:
                return 1;
            case 4:
                return 2;
            case 16:
                return 4;
            case 36:
                return 6;

            default:
                throw new IllegalStateException(StringDecoder._se_v1("").intern());
        }
    }

    public final int getCapacity() {
        return capacity;
    }

    public int alignedStride(int alignPixels) {
        return stride;
    }

    public final int getDimension() {
        return dimension;
    }

    public final int paddedLength(int alignPixels) {
        return padding;
    }

    public int computeRatio() {
        return capacity / stride;
    }

    public final int paddedWidth() {
        return heightFactor() * heightUnits;
    }

    public final int scaledWidth() {
        return widthFactor() * widthUnits;
    }

    public final int paddedHeight() {
        return paddedWidth() + heightFactor() * 2;
    }

    public final int scaledHeight() {
        return scaledWidth() + widthFactor() * 2;
    }

    @Override
    public final String toString() {
        return (rotated ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern())
                + StringDecoder._se_v1("").intern() + widthUnits + 'x' + heightUnits
                + StringDecoder._se_v1("").intern() + scaledHeight() + 'x' + paddedHeight()
                + StringDecoder._se_v1("").intern() + scaledWidth() + 'x' + paddedWidth()
                + StringDecoder._se_v1("").intern() + capacity + '+' + dimension;
    }
}
