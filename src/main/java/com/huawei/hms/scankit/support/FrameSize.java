package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;


public class FrameSize {
    static final FrameSize[] EMPTY = {
            new FrameSize(false, 3, 5, 8, 8, 1),
            new FrameSize(false, 5, 7, 10, 10, 1),
            new FrameSize(true, 5, 7, 16, 6, 1),
            new FrameSize(false, 8, 10, 12, 12, 1),
            new FrameSize(true, 10, 11, 14, 6, 2),
            new FrameSize(false, 12, 12, 14, 14, 1),
            new FrameSize(true, 16, 14, 24, 10, 1),
            new FrameSize(false, 18, 14, 16, 16, 1),
            new FrameSize(false, 22, 18, 18, 18, 1),
            new FrameSize(true, 22, 18, 16, 10, 2),
            new FrameSize(false, 30, 20, 20, 20, 1),
            new FrameSize(true, 32, 24, 16, 14, 2),
            new FrameSize(false, 36, 24, 22, 22, 1),
            new FrameSize(false, 44, 28, 24, 24, 1),
            new FrameSize(true, 49, 28, 22, 14, 2),
            new FrameSize(false, 62, 36, 14, 14, 4),
            new FrameSize(false, 86, 42, 16, 16, 4),
            new FrameSize(false, 114, 48, 18, 18, 4),
            new FrameSize(false, 144, 56, 20, 20, 4),
            new FrameSize(false, 174, 68, 22, 22, 4),
            new FrameSize(false, 204, 84, 24, 24, 4, 102, 42),
            new FrameSize(false, 280, 112, 14, 14, 16, 140, 56),
            new FrameSize(false, 368, 144, 16, 16, 16, 92, 36),
            new FrameSize(false, 456, 192, 18, 18, 16, 114, 48),
            new FrameSize(false, 576, 224, 20, 20, 16, 144, 56),
            new FrameSize(false, 696, 272, 22, 22, 16, 174, 68),
            new FrameSize(false, 816, 336, 24, 24, 16, 136, 56),
            new FrameSize(false, 1050, 408, 18, 18, 36, 175, 68),
            new FrameSize(false, 1304, 496, 20, 20, 36, 163, 62),
            // 144x144: ten interleaved blocks, the first eight with one data codeword more
            new FrameSize(false, 1558, 620, 22, 22, 36, -1, 62) {
                @Override
                public int alignedStride(int index) {
                    return index <= 8 ? 156 : 155;
                }

                @Override
                public int computeRatio() {
                    return 10;
                }
            }};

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
    public static FrameSize findSize(int encodedWidth, EncodingMode typeEncoding, DimensionLimit minScale, DimensionLimit maxScale, boolean err)

    {
        for (FrameSize frameSize : values) {
            if (!(typeEncoding == EncodingMode.FORCE_SQUARE && frameSize.rotated) && !(typeEncoding == EncodingMode.FORCE_RECTANGLE && !frameSize.rotated) && (minScale == null || frameSize
                    .symbolWidth() >= minScale.getWidth() && frameSize.symbolHeight() >= minScale.getHeight()) && (maxScale == null || frameSize.symbolWidth() <=
                    maxScale.getWidth() && frameSize.symbolHeight() <= maxScale.getHeight()) && encodedWidth <= frameSize.capacity) {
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

    public final int dataHeight() {
        return heightFactor() * heightUnits;
    }

    public final int dataWidth() {
        return widthFactor() * widthUnits;
    }

    public final int symbolHeight() {
        return dataHeight() + heightFactor() * 2;
    }

    public final int symbolWidth() {
        return dataWidth() + widthFactor() * 2;
    }

    @Override
    public final String toString() {
        return (rotated ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern())
                + StringDecoder._se_v1("").intern() + widthUnits + 'x' + heightUnits
                + StringDecoder._se_v1("").intern() + symbolWidth() + 'x' + symbolHeight()
                + StringDecoder._se_v1("").intern() + dataWidth() + 'x' + dataHeight()
                + StringDecoder._se_v1("").intern() + capacity + '+' + dimension;
    }
}
