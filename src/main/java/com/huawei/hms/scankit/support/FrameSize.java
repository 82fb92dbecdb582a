/*
 * Holds a fixed table of symbol sizes, each with its codeword capacity, error codeword count,
 * data-region size and region count, plus how its codewords split into interleaved blocks.
 * findSize walks the table in ascending capacity and returns the first entry that meets the shape
 * rule, the optional minimum and maximum symbol dimensions and the needed capacity, so table order
 * decides which size wins. Symbol and data dimensions are not stored but derived on demand from
 * the region count through horizontalRegions and verticalRegions. The last entry overrides the
 * block accessors because its blocks are uneven.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;


public class FrameSize {
    /**
     * Entries are in non-decreasing capacity, which findSize relies on to pick the smallest
     * fitting size. Six-argument entries form a single block; eight-argument ones give per-block
     * data and error lengths, e.g. capacity 204 with block data 102 gives 204 / 102 = 2 blocks of
     * 42 error codewords each.
     */
    static final FrameSize[] STANDARD_SIZES = {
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
                // The data length depends on the block index, while the final getBlockErrorLength
                // gives 62 for every block.
                @Override
                public int getBlockDataLength(int index) {
                    return index <= 8 ? 156 : 155;
                }

                // Needed because this entry's block data length is -1, so the inherited capacity /
                // blockDataLength would give 1558 / -1 = -1558.
                @Override
                public int getBlockCount() {
                    return 10;
                }
            }};

    /**
     * The table findSize searches; it refers to the same array as STANDARD_SIZES.
     */
    private static FrameSize[] values = STANDARD_SIZES;

    public final int regionWidth;

    public final int regionHeight;

    private final int capacity;

    private final int errorCodewords;

    private final boolean rectangular;

    private final int dataRegions;

    /**
     * Data codewords per interleaved block; equal to capacity for single-block sizes, which makes
     * getBlockCount return 1.
     */
    private final int blockDataLength;

    private final int blockErrorLength;

    /**
     * Single-block size: the whole capacity and all error codewords form one block.
     */
    public FrameSize(boolean rectangular, int capacity, int errorCodewords,
                     int regionWidth, int regionHeight, int dataRegions) {
        this(rectangular, capacity, errorCodewords, regionWidth, regionHeight,
                dataRegions, capacity, errorCodewords);
    }

    FrameSize(boolean rectangular, int capacity, int errorCodewords,
              int regionWidth, int regionHeight, int dataRegions, int blockDataLength, int blockErrorLength) {
        this.rectangular = rectangular;
        this.capacity = capacity;
        this.errorCodewords = errorCodewords;
        this.regionWidth = regionWidth;
        this.regionHeight = regionHeight;
        this.dataRegions = dataRegions;
        this.blockDataLength = blockDataLength;
        this.blockErrorLength = blockErrorLength;
    }

    // find the first eligible size
    public static FrameSize findSize(int dataCodewords, EncodingMode shape, DimensionLimit minSize, DimensionLimit maxSize, boolean fail)

    {
        // A size qualifies only if FORCE_SQUARE does not exclude it as a rectangle,
        // FORCE_RECTANGLE does not exclude it as a square, its symbol is within minSize and
        // maxSize in both dimensions (a null limit is skipped), and capacity >= dataCodewords.
        // E.g. 4 codewords, no limits, neither forced shape: capacity 3 fails, so the 12x12 entry
        // (capacity 5, one 10x10 region) is returned; with FORCE_RECTANGLE the first rectangle,
        // capacity 5 with two 16x6 regions, gives a 36x8 symbol.
        for (FrameSize frameSize : values) {
            if (!(shape == EncodingMode.FORCE_SQUARE && frameSize.rectangular) && !(shape == EncodingMode.FORCE_RECTANGLE && !frameSize.rectangular) && (minSize == null || frameSize
                    .symbolWidth() >= minSize.getWidth() && frameSize.symbolHeight() >= minSize.getHeight()) && (maxSize == null || frameSize.symbolWidth() <=
                    maxSize.getWidth() && frameSize.symbolHeight() <= maxSize.getHeight()) && dataCodewords <= frameSize.capacity) {
                return frameSize;
            }
        }

        // No size fits: fail chooses between returning null and throwing IllegalArgumentException
        // with the codeword count appended.
        if (!fail) {
            return null;
        }
        throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + dataCodewords);
    }

    /**
     * Region columns: two regions sit side by side, while 4, 16 and 36 form square grids of 2, 4
     * and 6 per side. Any other count throws IllegalStateException; every table entry uses one of
     * these values.
     */
    private int horizontalRegions() {
        switch (dataRegions) {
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

    /**
     * Region rows, paired with horizontalRegions; two regions share one row, so a two-region size
     * is wider than high.
     */
    private int verticalRegions() {
        switch (dataRegions) {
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

    /**
     * The index is ignored here; only the overriding entry varies by block.
     */
    public int getBlockDataLength(int index) {
        return blockDataLength;
    }

    public final int getErrorCodewords() {
        return errorCodewords;
    }

    public final int getBlockErrorLength(int index) {
        return blockErrorLength;
    }

    /**
     * Integer division that comes out exact for every non-overriding entry, e.g. 1050 / 175 = 6
     * and 1304 / 163 = 8.
     */
    public int getBlockCount() {
        return capacity / blockDataLength;
    }

    public final int dataHeight() {
        return verticalRegions() * regionHeight;
    }

    public final int dataWidth() {
        return horizontalRegions() * regionWidth;
    }

    /**
     * Each region row adds 2 to the height, e.g. four 14x14 regions (capacity 62) give 28x28 data
     * and a 32x32 symbol.
     */
    public final int symbolHeight() {
        return dataHeight() + verticalRegions() * 2;
    }

    public final int symbolWidth() {
        return dataWidth() + horizontalRegions() * 2;
    }

    @Override
    public final String toString() {
        // Joins a shape label with the region, symbol and data dimensions and the capacity+error
        // counts.
        return (rectangular ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern())
                + StringDecoder._se_v1("").intern() + regionWidth + 'x' + regionHeight
                + StringDecoder._se_v1("").intern() + symbolWidth() + 'x' + symbolHeight()
                + StringDecoder._se_v1("").intern() + dataWidth() + 'x' + dataHeight()
                + StringDecoder._se_v1("").intern() + capacity + '+' + errorCodewords;
    }
}
